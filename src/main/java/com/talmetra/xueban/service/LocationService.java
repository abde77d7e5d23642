package com.talmetra.xueban.service;

/**
 * Where the bear is (for answers about the city); the chat screens hold one in a field but do not
 * use it yet.
 */
public class LocationService {
}
