/*
 * Checks that PathBuilder joins a base and parts into one path with a single '/' between parts,
 * whatever mix and number of slashes and backslashes each part carries at its ends.
 */
package com.evrovan.common.jsl.test;

import static org.junit.Assert.*;

import com.evrovan.common.jsl.io.PathBuilder;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class PathBuilderTest {

	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
	}

	@AfterClass
	public static void tearDownAfterClass() throws Exception {
	}

	@Before
	public void setUp() throws Exception {
	}

	@After
	public void tearDown() throws Exception {
	}

	@Test
	public void test() {
		String target = "/root/subdir/subsubdir/filename";
		String path1 = PathBuilder.base("/root").append("subdir").append("subsubdir").append("filename").toString();
		assertEquals(target, path1);
		
		String path2 = PathBuilder.base("/root/").append("/subdir/").append("/subsubdir/").append("/filename").toString();
		assertEquals(target, path2);
		
		// Mixed runs of '/' and '\' at either end of a part are dropped, yet the leading '/' of
		// the base is kept.
		String path3 = PathBuilder.base("/root/\\")
				.append("////subdir////")
				.append("\\/subsubdir/\\")
				.append("/\\/filename").toString();
		
		assertEquals(target, path3);
	}

}
