/*
 * Works with this machine's IPv4 addresses and with IPv4 addresses packed into numbers.
 * getLocalIPs gathers the non-loopback IPv4 addresses of every interface, and both isProductionEnv
 * and getDefaultLocalIP are built on it. The other methods turn a dotted address into four 0..255
 * parts and a 32-bit value, convert back, and compare addresses as unsigned numbers.
 */
package com.evrovan.common.jsl.net;

import com.evrovan.common.jsl.cast.StringCast;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;
import java.util.Set;

public class Network {

    /**
     * Returns true only when the file exists and one of its trimmed lines exactly matches a local
     * address; a missing path or a directory gives false.
     */
    public static boolean isProductionEnv (String prodMachineIPFilePath) {
        File prodMachineIPFile = new File(prodMachineIPFilePath);
        if (!prodMachineIPFile.exists() || !prodMachineIPFile.isFile()) {
            return false;
        }

        // The addresses are gathered once before the scan, so the loop checks each line against a
        // set with no further interface lookups.
        Set<String> localIPs = getLocalIPs();
        Scanner sc = null;
        try {
            sc = new Scanner(prodMachineIPFile);
            String ip;
            while (sc.hasNextLine()) {
                ip = sc.nextLine().trim();
                if (localIPs.contains(ip)) {
                    return true;
                }
            }
        } catch (FileNotFoundException e) {
            // Will not happened.
        } finally {
            // The Scanner is closed on every path, including the early return from inside the
            // loop.
            if (sc != null) {
                sc.close();
            }
        }
        return false;
    }

    /**
     * If the interfaces cannot be listed, the SocketException is swallowed and the set may come
     * back empty or partly filled.
     */
    public static Set<String> getLocalIPs () {
        Set<String> localIPSet = new HashSet<>();
        try {
            Enumeration<NetworkInterface> enumNI = NetworkInterface.getNetworkInterfaces();
            NetworkInterface inter;
            List<InterfaceAddress> addrList;
            InetAddress addr;
            while (enumNI.hasMoreElements()) {
                inter = enumNI.nextElement();
                addrList = inter.getInterfaceAddresses();
                for (InterfaceAddress iAddr : addrList) {
                    addr = iAddr.getAddress();
                    if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
                        localIPSet.add(addr.getHostAddress());
                    }
                }
            }
        } catch (SocketException e) {

        }
        return localIPSet;
    }

    public static String getDefaultLocalIP() {
        String defIP = "127.0.0.1";
        Set<String> localIPs = getLocalIPs();
        for (String ip : localIPs) {
            if (!StringCast.isNullOrEmpty(ip) && !ip.trim().equals(defIP)) {
                defIP = ip;
                break;
            }
        }
        return defIP;
    }

    public static short[] ipStrToArray (String ipStr) throws UnknownHostException {
        short[] ip = new short[4];
        // getByName also resolves host names, so a name as well as a literal can be passed here.
        byte[] org = InetAddress.getByName(ipStr).getAddress();
        for (int i = 0; i < 4; i++) {
            // Java bytes are signed, and masking with 0xff maps for example -64 back to 192.
            ip[i] = (short)(org[i] & 0xff);
        }
        return ip;
    }

    public static long ipStrToVal (String ipStr) throws UnknownHostException {
        return packIPArray(ipStrToArray(ipStr));
    }

    /**
     * Each element moves the total left by one octet, so {192,168,1,10} becomes 0xC0A8010A, which
     * is 3232235786.
     */
    public static long packIPArray (short[] ipArray) {
        long ip = 0;
        for (int i = 0; i < ipArray.length; i++) {
            ip <<= 8;
            // For signed conversion.
            ip |= ipArray[i] & 0xff;
        }
        // The final mask keeps only the low 32 bits, so the result is never negative and extra
        // leading elements are shifted out.
        return ip & 0xffffffffL;
    }

    /**
     * Inverse of packIPArray: 3232235786 splits back into {192,168,1,10}.
     */
    public static short[] unpackIPArray (long ip) {
        short[] arr = new short[4];
        arr[0] = (short)((ip >>> 24) & 0xff);
        arr[1] = (short)((ip >>> 16) & 0xff);
        arr[2] = (short)((ip >>> 8) & 0xff);
        arr[3] = (short)(ip & 0xff);
        return arr;
    }

    public static int compareIP (String ipStr1, String ipStr2) throws UnknownHostException {
        return compareIP(ipStrToVal(ipStr1), ipStrToVal(ipStr2));
    }

    public static int compareIP (long ip1, long ip2) {
        return ip1 > ip2 ? 1 : (ip1 < ip2 ? -1 : 0);
    }
}
