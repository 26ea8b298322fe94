/*
 * Empty abstract subtype of SqlCommand for the classes in this package.
 */
package com.evrovan.common.jsl.sql.dcl;

import com.evrovan.common.jsl.sql.SqlCommand;

public abstract class DclCommand extends SqlCommand {
	
}
