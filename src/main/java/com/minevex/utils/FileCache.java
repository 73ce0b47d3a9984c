/*
 * Keeps a cache name and a HashMap from file handles to paths, which the constructor starts empty;
 * the lookup method answers null for every name.
 */
package com.minevex.utils;

import java.io.File;
import java.util.HashMap;

public class FileCache
{
	enum CacheType
	{
		INTERNAL,
		EXTERNAL,
		EXTERNAL_PUBLIC
	}
	
	HashMap<String, String> fileHandleToPathMap;
	
	String cacheName;

	String cacheDirPath;
	
	CacheType cacheType;
	
	private final String CACHE_DIR_NAME = "filecache";
	
	public FileCache(String name, CacheType type)
	{
		cacheName = name;
		fileHandleToPathMap = new HashMap<String, String>();
	}
	
	private synchronized void createCache()
	{
		
	}
	
	private synchronized void loadCache()
	{
		
	}
	
	private synchronized void saveCache()
	{
		
	}
	
	private File getBaseDir()
	{
		return null;
	}
	
	public void addFileToCache(String fileName, String fileUrl)
	{
		
	}
	
	public String getFileFromCache(String fileName)
	{
		// Callers always get null here, so they must handle a missing result.
		return null;
	}
	
}
