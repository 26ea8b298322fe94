/*
 * Turns a main-style argument array into a configuration. create stores the array and calls load,
 * which passes each k=v entry to the inherited string-array parse into confMap.
 */
package com.evrovan.common.jsl.config;

import java.io.IOException;

/**
 * <pre>
 * Description:为方便使用，直接从Main中得到参数作为一个模块的配置项
 * 这样不需要进行二次转换
 * ThreadSafe:No
 * </pre>
 */
public class ArgsConf extends ConfBase {

	private static final long serialVersionUID = 5765028170484569212L;
	protected String[] args = new String[0];
	
	public static ArgsConf create(String[] args) throws java.io.IOException {
		ArgsConf ac = new ArgsConf(args);
		ac.load();
		return ac;
	}

	protected ArgsConf(String[] args) {
		this.args = args;
	}

	@Override
	protected void load() throws IOException {
		this.parse(args);
	}
	
	/**
	 * The map is cleared first so keys missing from the new array disappear instead of keeping
	 * their old values.
	 */
	public void reload(String[] args) throws IOException{
		this.confMap.clear();
		this.args = args;
		this.load();
	}
	
	@Override
	public boolean equals(Object other) {
		return super.equals(other);
	}
	
	@Override
	public int hashCode() {
		return super.hashCode();
	}

}
