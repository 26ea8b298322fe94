/*
 * Builds consistent-hash rings over string node names with several hash functions and checks that
 * adding, duplicating, removing and clearing nodes keeps the node count right. For each function,
 * two rings are built: one with a replica count of 1 and one from the two-argument constructor.
 * Both are filled with the same nodes. Sample integer-like and UUID-like keys are then routed
 * through both rings, and the nodes they land on are printed. Random keys check that lookups are
 * repeatable, and per-node hit counts are printed to show balance. Balance is reported, not
 * asserted.
 */
package com.evrovan.common.jsl.test;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.evrovan.common.jsl.hash.ConsistentHash;
import com.evrovan.common.jsl.hash.FastHashAdapter;
import com.evrovan.common.jsl.hash.HashAdapter;
import com.evrovan.common.jsl.hash.IHash;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Test Case for ConsistentHash.
 */

public class ConsistentHashTest {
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
    public void testConsistentHash() {
        // use all hash functions
        compareTest("STR_ABS_HASH", FastHashAdapter.STR_ABS_HASH);
        compareTest("MD5", HashAdapter.MD5);
        compareTest("SHA1", HashAdapter.SHA1);
        compareTest("SHA256", HashAdapter.SHA256);
        compareTest("SHA512", HashAdapter.SHA512);
        compareTest("SIPHASH24", HashAdapter.SIPHASH24);
    }
    
    /*
     * compare two ConsistentHash instances built with the given hash function
     */
    private void compareTest(String hashName, IHash hasher){
        System.out.println("##### 开始测试: "+hashName);
        long start = System.currentTimeMillis();
        List<String> nodes = new ArrayList<String>();
        nodes.add("redis1");
        nodes.add("redis2");
        nodes.add("redis3");
        nodes.add("redis4");
        nodes.add("redis5");
        nodes.add("redis6");
        // redis6 is already present and also appears twice here, so only redis7 and redis8 are
        // new; the expected size of 8 requires the ring to count distinct nodes.
        ImmutableList<String> newNodes1 = ImmutableList.of("redis6", "redis6","redis7","redis8");
        List<String> newNodes2 = Lists.newArrayList(
                "redis1", "redis2","redis3","redis4","redis5","redis6","redis7");
    
        // test constructor-3, and compare 2 methods
        int replica = 1;
        // With one replica each node gets a single point on the ring, which is expected to spread
        // keys less evenly than the second ring.
        ConsistentHash<String> ch1 = new ConsistentHash<String>(hasher, replica, nodes);
        Assert.assertEquals(6, ch1.size());
        ch1.addAll(newNodes1);
        Assert.assertEquals(8, ch1.size());// add, with diff and duplicate
        // Removing one node drops the count from 8 to 7, so remove must take out the node's ring
        // points along with its entry in the count.
        ch1.remove("redis1");
        Assert.assertEquals(7, ch1.size());// remove
        ch1.clear();
        Assert.assertEquals(0, ch1.size());// clear all
        // After clear, the seven distinct names bring the count back to exactly 7, so clear must
        // leave no stale nodes behind.
        ch1.addAll(newNodes2);// add again
        Assert.assertEquals(7, ch1.size());
        
        // The distribution printout later labels this ring replica=100.
        ConsistentHash<String> ch2 = new ConsistentHash<String>(hasher, nodes);
        Assert.assertEquals(6, ch2.size());
        ch2.addAll(newNodes1);
        Assert.assertEquals(8, ch2.size());// add, with diff and duplicate
        ch2.clear();
        Assert.assertEquals(0, ch2.size());// clear all
        ch2.addAll(newNodes2);// add again
        Assert.assertEquals(7, ch2.size());
        
        System.out.println(">>>>> 整型数据测试: "+hashName);
        // Values come in near-neighbour and sign-flipped groups (for example ...352, ...353,
        // ...355) so that the printed targets show whether nearby keys map to different nodes.
        String []integerDatas ={"-84942321036308","-76029520310209",
                "-68343931116147","-54921760962352","-54921760962353",
                "84942321036308","76029520310209",
                "68343931116147","54921760962352","54921760962353",
                "84942321036307","76029520310208",
                "68343931116146","54921760962355","54921760962356",
        };
        testWith2ConsistentHashes(hashName, integerDatas, replica, ch1, ch2);

        System.out.println(">>>>> UUID数据测试: "+hashName);
        // The first two strings differ only in letter case, so the output shows whether the hash
        // treats keys case-sensitively.
        String []uuidDatas ={
                "D6707AA2EE053EB76CA446AF642E65CC",
                "d6707AA2EE053EB76CA446AF642E65cc",
                "a6707AA2EE053EB76CA446AF642E65CC",
                "A6707AA2EE053EB76CA446AF642E65CC",
        };
        testWith2ConsistentHashes(hashName, uuidDatas, replica, ch1, ch2);
        // The elapsed time covers ring construction and both data sets, including the random-key
        // loops, so it gives a rough cost per hash function.
        long elapse = System.currentTimeMillis()-start;
        System.out.println("##### 结束测试: "+hashName+", elapse:"+elapse+"(ms)");
        System.out.println();
    }

    private void testWith2ConsistentHashes(String hashName, 
            String [] datas, 
            int replica,
            ConsistentHash<String> consistentHash1,
            ConsistentHash<String> consistentHash2){
        System.out.println(">>>>> begin of testWith2ConsistentHashes: "+hashName);
        System.out.println("=======不同的replica======");
        // 1. fix replica, ordered
        // choose target with fixed replica
        for(String data : datas){
            System.out.println(
                    "data:"+data+", from hash1: "+consistentHash1.get(data)
                    +", from hash2: "+consistentHash2.get(data)
                    );
        }

        // 2. even distribution
        System.out.println("=======多次hash随机数节点均衡性======");
        // 100000 random keys spread over seven nodes gives about 14000 hits per node when the
        // split is even.
        int testCount = 100000;
        Random random = new Random();
        HashMap<String, Long> hash1Results = new HashMap<String, Long>();
        HashMap<String, Long> hash2Results = new HashMap<String, Long>();
        for(int i=0; i<testCount; i++){
            String key = random.nextLong()+"";
            // Looking up each key twice and asserting equal results checks that routing is
            // deterministic for an unchanged ring.
            String hash1 = consistentHash1.get(key);
            String hash1_1 = consistentHash1.get(key);
            Assert.assertEquals(hash1, hash1_1);
            String hash2 = consistentHash2.get(key);
            String hash2_1 = consistentHash2.get(key);
            Assert.assertEquals(hash2, hash2_1);
            // The ternary mixes int 1 with a Long plus 1, so numeric promotion yields a long that
            // autoboxes to Long; a node's first hit stores 1.
            hash1Results.put(hash1, (hash1Results.get(hash1)==null)?1:hash1Results.get(hash1)+1);
            hash2Results.put(hash2, (hash2Results.get(hash2)==null)?1:hash2Results.get(hash2)+1);
        }
        System.out.println("ConsistentHash with replica="+replica+":");
        // Only nodes that received at least one key appear, so a missing node in the printout
        // means it got no traffic.
        for(Map.Entry<String, Long> entry : hash1Results.entrySet()){
            System.out.println("hash1: "+entry.getKey()+" = "+entry.getValue());
        }
        System.out.println("ConsistentHash with replica=100:");
        for(Map.Entry<String, Long> entry : hash2Results.entrySet()){
            System.out.println("hash2: "+entry.getKey()+" = "+entry.getValue());
        }
        System.out.println("<<<<< end of testWith2ConsistentHashes: "+hashName);
    }
}
