package com.evrovan.common.jsl.sql.tcl;

import com.evrovan.common.jsl.sql.SqlCommand;

/**
 * 事务控制
 */
public abstract class TclCommand extends SqlCommand {

}
