/*
 * Empty abstract subtype of SqlCommand for the classes in this package.
 */
package com.evrovan.common.jsl.sql.ddl;

import com.evrovan.common.jsl.sql.SqlCommand;

public abstract class DdlCommand extends SqlCommand {

}
