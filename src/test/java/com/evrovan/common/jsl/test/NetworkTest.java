/*
 * Checks Network helpers: production-environment detection from list files, discovery of local
 * addresses, and IPv4 conversion between dotted strings, four-octet arrays and packed long values,
 * with ordering by compareIP. Packed values keep the first octet in the highest byte, so numeric
 * order follows octet order.
 */
package com.evrovan.common.jsl.test;

import static org.junit.Assert.*;

import com.evrovan.common.jsl.net.Network;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Set;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class NetworkTest {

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
	public void testIsProdEnv() {
		// The outcome depends on what the two resource lists contain.
		assertTrue(Network.isProductionEnv("src/test/resources/cases/prod_env.lst"));
		assertFalse(Network.isProductionEnv("src/test/resources/cases/test_env.lst"));
	}
	
	@Test
	public void testLocalIPs() {		
		Set<String> ips = Network.getLocalIPs();
		
		for (String ip : ips) {
			System.out.println(ip);
		}
		
		assertTrue(ips.size() > 0);
		
		String localDefaultIP = Network.getDefaultLocalIP();
		
		// Passing needs a host with an address other than loopback.
		assertNotEquals("", localDefaultIP);
		assertNotEquals("127.0.0.1", localDefaultIP);
		
		System.out.println("local default IP:" + localDefaultIP);
	}
	
    @Test
    public void testIPUtils() {
		try {
			String ipStr1 = "254.255.255.255";
			String ipStr2 = "255.255.255.254";
			
			String ipStr3 = "223.255.255.0";
			String ipStr4 = "223.255.255.255";
			String ipStr5 = "224.0.0.0"; 
			
			String ipStr6 = "223.255.252.0";
			String ipStr8 = "223.255.253.255"; 
			
			byte[] target1 = InetAddress.getByName(ipStr1).getAddress();
			
			short[] ipArray1 = Network.ipStrToArray(ipStr1);
			
			assertTrue(4 == ipArray1.length);
			// InetAddress gives signed bytes, 254 being -2, so each is masked with 0xff before it
			// is compared with the unsigned octets.
			assertTrue(254 == ipArray1[0] && ipArray1[0] == ((short)target1[0]&0xff));
			assertTrue(255 == ipArray1[1] && ipArray1[1] == ((short)target1[1]&0xff));
			assertTrue(255 == ipArray1[2] && ipArray1[2] == ((short)target1[2]&0xff));
			assertTrue(255 == ipArray1[3] && ipArray1[3] == ((short)target1[3]&0xff));
			
			long ipVal1 = Network.packIPArray(ipArray1);
			
			short[] ipArray2 = Network.ipStrToArray(ipStr2);
			
			assertEquals(4, ipArray2.length);
			assertEquals(255, ipArray2[0]);
			assertEquals(255, ipArray2[1]);
			assertEquals(255, ipArray2[2]);
			assertEquals(254, ipArray2[3]);
			
			long ip2 = Network.packIPArray(ipArray2);
			
			short[] ipArray2After = Network.unpackIPArray(ip2);
			
			assertEquals(4, ipArray2After.length);
			assertEquals(255, ipArray2After[0]);
			assertEquals(255, ipArray2After[1]);
			assertEquals(255, ipArray2After[2]);
			assertEquals(254, ipArray2After[3]);
			
			assertTrue(Network.compareIP(ipVal1, ip2) < 0);
			assertTrue(Network.compareIP(ip2, ipVal1) > 0);
			
			long ip3 = Network.ipStrToVal(ipStr3);
			assertTrue(0xdfffff00L == ip3);
			
			long ip4 = Network.ipStrToVal(ipStr4); 
			assertTrue(0xdfffffffL == ip4);
			
			long ip5 = Network.ipStrToVal(ipStr5);
			// 0xe0000000 exceeds Integer.MAX_VALUE, so packed values need a long to stay positive.
			assertTrue(0xe0000000L == ip5);
			
			assertTrue(Network.compareIP(ip3, ip4) < 0);
			assertTrue(Network.compareIP(ip4, ip4) == 0);
			assertTrue(Network.compareIP(ip4, ip5) < 0);
			
			// The string overload compares dotted forms directly; 0 in the first octet ranks below
			// 1 whatever follows.
			assertTrue(Network.compareIP("0.255.255.255", "1.255.100.100") < 0);
			
			// 252 and 253 show up as 0xfc and 0xfd in the third byte.
			assertTrue(0xdffffc00L == Network.ipStrToVal(ipStr6));
			assertTrue(0xdffffdffL == Network.ipStrToVal(ipStr8));
			
		} catch (IOException e) {
			e.printStackTrace();
			fail(e.getMessage());
		}
    }
	
}
