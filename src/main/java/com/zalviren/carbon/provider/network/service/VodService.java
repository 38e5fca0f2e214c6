package com.zalviren.carbon.provider.network.service;

/**
 * The VOD stream service; the players take it but call nothing on it yet.
 */
public interface VodService {
}
