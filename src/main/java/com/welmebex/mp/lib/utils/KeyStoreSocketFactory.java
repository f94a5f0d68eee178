/*
 * Thin subclass of the Apache SSLSocketFactory whose only logic is choosing the trust store in its
 * constructor.
 */
package com.welmebex.mp.lib.utils;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * HttpFormClient 的 https 套接字工厂：信任给定信任库中的证书，信任库为空时信任系统根证书
 */
@SuppressWarnings("deprecation")
final class KeyStoreSocketFactory extends SSLSocketFactory {

    KeyStoreSocketFactory(KeyStore trustStore) throws NoSuchAlgorithmException,
            KeyManagementException, KeyStoreException, UnrecoverableKeyException {
        // size() throws KeyStoreException on a store that was never loaded. An empty store is
        // handed on as null.
        super(trustStore.size() > 0 ? trustStore : null);
    }
}
