/*
 * Loads settings from a properties file: create builds the instance, then reads the file and hands
 * its key-value pairs to parse.
 */
package com.evrovan.common.jsl.config;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * <pre>
 * Description:从 java.util.Properties 格式的文件读取配置
 * ThreadSafe:No
 * </pre>
 */
public class PropertiesConf extends ConfBase {

	private static final long serialVersionUID = -3186409415254226723L;
	protected String path;
	
	/**
	 * A file that can't be read throws IOException here.
	 */
	public static PropertiesConf create(String path) throws IOException {
		PropertiesConf pc = new PropertiesConf(path);
		pc.load();
		return pc;
	}

	protected PropertiesConf(String path) {
		this.path = path;
	}

	@Override
	protected void load() throws IOException {
		Properties cfg = new Properties();
		InputStream in = new FileInputStream(path);
		try {
			cfg.load(in);
		} finally {
			in.close();
		}
		this.parse(cfg);
	}

}
