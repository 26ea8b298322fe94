/*
 * Declares a string encrypt and decrypt pair; either may throw.
 */
package com.evrovan.common.jsl.security;

public interface ICryptor {
    String encrypt(String plain) throws Exception;
    String decrypt(String cipher) throws Exception;
}
