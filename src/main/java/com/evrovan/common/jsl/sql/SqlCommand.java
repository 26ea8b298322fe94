package com.evrovan.common.jsl.sql;

/**
 * Empty abstract base type extended by the DCL and DDL command classes.
 */
public abstract class SqlCommand {

}
