/*
 * Exercises two configuration classes end to end: each test builds a config from key=value strings
 * or a properties file and checks typed lookups. It then serializes the config to a scratch file,
 * reads it back and checks the same lookups on the copy. Equal hashCode and equals between
 * original and copy are checked too. Each scratch file is written in the step that creates it,
 * read in the next, and deleted last; this is why write, read and delete appear in that order
 * within one test.
 */
package com.evrovan.common.jsl.test;

import com.google.common.io.Closeables;
import com.evrovan.common.jsl.config.ArgsConf;
import com.evrovan.common.jsl.config.PropertiesConf;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Test Case for ArgsConf, PropertiesConf.
 */

public class ConfTest  {

    /**
     * The four JUnit lifecycle hooks are empty, so no test relies on shared fixtures and each test
     * builds its own config.
     */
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
    public void testDoubleConf() {
        // The literal is a float widened to double, so the tolerance is close to, but not exactly,
        // 0.0001; it only needs to absorb rounding in parsing "1.0", "0" and "-1.2".
        double EPSILON = 1e-4F;
        final String[]args = {"key1=1.0", "key2=0", "key3=-1.2"};
        ArgsConf argsConf = null;
        try {
            argsConf = ArgsConf.create(args);
            Assert.assertTrue(EPSILON > Math.abs(1.0 - argsConf.getDouble("key1")));
            Assert.assertTrue(EPSILON > Math.abs(0.0 - argsConf.getDouble("key2")));
            // The key exists, so the default of 0 passed here must not be used; the expected value
            // is still -1.2.
            Assert.assertTrue(EPSILON > Math.abs(-1.2 - argsConf.getDouble("key3", 0)));
        } catch (IOException e) {
            // Any IOException from create turns into a test failure with its message rather than
            // propagating.
            e.printStackTrace();
            Assert.fail(e.getMessage());
        }
    }
    
    @Test
    public void testArgsConf(){
        // The spaces around keys, values and list items, and the empty segments in my-list,
        // exercise trimming and splitting. The assertions below expect " ; one ; two ; three ; ; "
        // to give exactly three items, so blank items must be dropped.
        final String[]args = {"key1=1", "key2=test", "key3=true", " a.very.long.key.name = a-very-long-value ",
        " my-list  =  ; one ; two ; three ; ; "};
        ArgsConf argsConf = null;
        // The relative path resolves against the working directory's parent, so the file lands
        // outside the project folder and is removed at the end of the test.
        String testFilePath = "../argsConf.test";
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            argsConf = ArgsConf.create(args);
            System.out.println("\ndump for args:");
            // dump() is only printed, not asserted, so its format can change without breaking the
            // test.
            for(String aString : argsConf.dump())
                System.out.println(aString);
            // The value "1" is expected to read as false, so only a literal true-like value must
            // map to true, not a nonzero number.
            Assert.assertEquals(false, argsConf.getBool("key1"));
            Assert.assertEquals("test", argsConf.get("key2"));
            Assert.assertEquals(true, argsConf.getBool("key3"));
            // The long literal selects assertEquals(long, long); the int from getInt widens to
            // match.
            Assert.assertEquals(1l, argsConf.getInt("key1"));
            Assert.assertEquals("a-very-long-value", argsConf.get("a.very.long.key.name"));
            // List values are split on ';' with items trimmed; index 2 being "three" confirms the
            // leading empty segment is skipped rather than kept as index 0.
            List<String> mylist = argsConf.getList("my-list");
            Assert.assertEquals(3, mylist.size());
            Assert.assertEquals("one", mylist.get(0));
            Assert.assertEquals("three", mylist.get(2));
            System.out.println("argsConf:"+argsConf);
            //1. Write out to output stream
            fos = new FileOutputStream(testFilePath);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(argsConf);
            oos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            Assert.fail(e.getMessage());
        } finally {
            try {
                // Guava's Closeables.close accepts null, which covers a failure before the streams
                // were opened. With false it rethrows close errors. The object stream is closed
                // first because it wraps and flushes into the file stream; the second close of the
                // file stream is then redundant but harmless.
                Closeables.close(oos, false);
                Closeables.close(fos, false);
            } catch (IOException e) {
                e.printStackTrace();
                Assert.fail(e.getMessage());
            }
        }
        
        //2. Read back from input stream
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            ArgsConf readArgsConf = null;
            fis = new FileInputStream(testFilePath);
            ois = new ObjectInputStream(fis);
            // The cast relies on the file holding exactly the ArgsConf written above. A class that
            // cannot be resolved surfaces as ClassNotFoundException, handled further down.
            readArgsConf = (ArgsConf)ois.readObject();
            System.out.println("readArgsConf:"+readArgsConf);
            Assert.assertEquals(false, readArgsConf.getBool("key1"));
            Assert.assertEquals("test", readArgsConf.get("key2"));
            Assert.assertEquals(true, readArgsConf.getBool("key3"));
            Assert.assertEquals(1l, readArgsConf.getInt("key1"));
            Assert.assertEquals("a-very-long-value", readArgsConf.get("a.very.long.key.name"));
            List<String> mylist = readArgsConf.getList("my-list");
            Assert.assertEquals(3, mylist.size());
            Assert.assertEquals("one", mylist.get(0));
            Assert.assertEquals("three", mylist.get(2));
            // Equal hash codes across the round trip mean hashCode must be computed from the
            // stored entries, not from object identity.
            Assert.assertEquals(argsConf.hashCode(), readArgsConf.hashCode());
            Assert.assertTrue(argsConf.equals(readArgsConf));
            System.out.println("hashCode:"+argsConf.hashCode());
            // test after reload
            final String[]args2 = {"key1=2", "key2=test", "key3=true", " a.very.long.key.name = a-very-long-value ",
                            " my-list  =  ; one ; two ; three ; ; "};
            // reload replaces the contents of the existing instance in place; only key1 changes
            // here, so the printed hash is expected to differ from the first one but nothing
            // asserts it.
            argsConf.reload(args2);
            System.out.println("hashCode2:"+argsConf.hashCode());
            // Here the long key is given an empty value, showing how reload handles a key with
            // nothing after '='; again only the hash is printed.
            final String[]args3 = {"key1=2", "key2=test", "key3=true", " a.very.long.key.name =  ",
                            " my-list  =  ; one ; two ; three ; ; "};
            argsConf.reload(args3);
            System.out.println("hashCode3:"+argsConf.hashCode());
        } catch (IOException e) {
            e.printStackTrace();
            Assert.fail(e.getMessage());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            Assert.fail(e.getMessage());
        } finally {
            try {
                Closeables.close(ois, false);
                Closeables.close(fis, false);
            } catch (IOException e) {
                e.printStackTrace();
                Assert.fail(e.getMessage());
            }
        }

        // delete test file
        File testFile = new File(testFilePath);
        // Checking existence first proves the file was really written at this path before delete
        // is attempted; delete's boolean result is ignored and the following assertion checks the
        // outcome instead.
        Assert.assertTrue(testFile.exists());
        System.out.println(testFile.getAbsolutePath());
        testFile.delete();
        Assert.assertFalse(testFile.exists());
    }
    
    @Test
    public void testPropertiesConf(){
        PropertiesConf config = null;
        String testFilePath = "../propertiesConf.test";
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            // The resource path is relative to the working directory, so the test must run from
            // the project root to find the file.
            config = PropertiesConf.create("src/test/resources/cases/test.properties");
            System.out.println("\ndump for test.properties:");
            for(String aString : config.dump())
                System.out.println(aString);
            Assert.assertEquals("wapapp", config.get("uigsType"));
            Assert.assertEquals("YOUR_AUTH_KEY", config.get("sogouAuthKey"));
            // The default 0 is only a fallback; the expected 50000 must come from the file, and
            // the long literal again selects the long overload of assertEquals.
            Assert.assertEquals(50000l, config.getLong("readQueueCapacity", 0));
            Assert.assertEquals(5l, config.getLong("readerSleepMilliSec", -1));
            Assert.assertEquals("hdfs://master01.hadoop.example:6272", config.get("mapredJobTrackerValue", "test"));
            Assert.assertEquals("search.example/web?;search.example/search?;search.example/lx?;search.example/tx?;search.example/sie?;search.example/sgo?;search.example/sgtest?;search.example/portal?;zhishi.search.example/zhishi?;www.query.example/q?;www.search.example/websearch/search404.jsp?", 
                                config.get("validRefers"));
            // The stored string holds ten ';' separators, so splitting yields 11 entries; index 0
            // and index 10 are the first and last segments of the raw value checked just above.
            List<String> referrers = config.getList("validRefers");
            Assert.assertEquals(11, referrers.size());
            Assert.assertEquals("search.example/web?", referrers.get(0));
            Assert.assertEquals("www.search.example/websearch/search404.jsp?", referrers.get(10));
            Assert.assertEquals("jdbc:mysql://10.139.33.54:3306/metadb?useServerPrepStmts=false&rewriteBatchedStatements=true", config.get("mysqlUrl"));
            
            //1. Write out to output stream
            fos = new FileOutputStream(testFilePath);
            oos = new ObjectOutputStream(fos);
            // Same write path as the args test: serialization failure surfaces as IOException and
            // fails the test.
            oos.writeObject(config);
            oos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            Assert.fail(e.getMessage());
        } finally {
            try {
                Closeables.close(oos, false);
                Closeables.close(fos, false);
            } catch (IOException e) {
                e.printStackTrace();
                Assert.fail(e.getMessage());
            }
        }
        
        //2. Read back from input stream
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            fis = new FileInputStream(testFilePath);
            ois = new ObjectInputStream(fis);
            // The copy must answer every lookup the original did, including the default-taking
            // getters where the key is present.
            PropertiesConf readConfig = (PropertiesConf)ois.readObject();
            Assert.assertEquals("wapapp", readConfig.get("uigsType"));
            Assert.assertEquals("YOUR_AUTH_KEY", readConfig.get("sogouAuthKey"));
            Assert.assertEquals(50000l, readConfig.getLong("readQueueCapacity", 0));
            Assert.assertEquals(5l, readConfig.getLong("readerSleepMilliSec", -1));
            Assert.assertEquals("hdfs://master01.hadoop.example:6272", readConfig.get("mapredJobTrackerValue", "test"));
            Assert.assertEquals("search.example/web?;search.example/search?;search.example/lx?;search.example/tx?;search.example/sie?;search.example/sgo?;search.example/sgtest?;search.example/portal?;zhishi.search.example/zhishi?;www.query.example/q?;www.search.example/websearch/search404.jsp?", 
                                readConfig.get("validRefers"));
            List<String> referrers = readConfig.getList("validRefers");
            Assert.assertEquals(11, referrers.size());
            Assert.assertEquals("search.example/web?", referrers.get(0));
            Assert.assertEquals("www.search.example/websearch/search404.jsp?", referrers.get(10));
            
            // As with ArgsConf, equality after deserialization requires hashCode and equals to
            // depend on the loaded properties only.
            Assert.assertEquals(config.hashCode(), readConfig.hashCode());
            Assert.assertTrue(config.equals(readConfig));
            System.out.println("hashCode:"+readConfig.hashCode());
        } catch (IOException e) {
            e.printStackTrace();
            Assert.fail(e.getMessage());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            Assert.fail(e.getMessage());
        } finally {
            try {
                Closeables.close(ois, false);
                Closeables.close(fis, false);
            } catch (IOException e) {
                e.printStackTrace();
                Assert.fail(e.getMessage());
            }
        }
        
        // delete test file
        File testFile = new File(testFilePath);
        Assert.assertTrue(testFile.exists());
        System.out.println(testFile.getAbsolutePath());
        // Cleanup runs only if no earlier assertion failed, since a failed assertion throws before
        // reaching this point.
        testFile.delete();
        Assert.assertFalse(testFile.exists());
    }
}
