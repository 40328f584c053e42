/*
 * Wraps fastjson parsing and serialization. toJson passes the shared propertyFilter and
 * defaultFeatures to toJsonWithFilter, which calls JSON.toJSONString. The static block adds every
 * reservedKeys name to that filter's reserved keys when the class loads, before any call can use
 * it. fromJson rejects empty input before parsing, and toJsonWithFilter rejects a null object.
 */
package com.dravofen.android.common;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.PropertyPreFilter;
import com.alibaba.fastjson.serializer.SerializerFeature;

import unnamed.ExcludePropertyFilter;
import unnamed.StringUtils;

public final class JSONUtil {
	/**
	 * Each name here is added to propertyFilter's reserved keys at class load, so editing this
	 * array changes the filter that toJson uses.
	 */
	public static final String [] reservedKeys={"root","allChilds","attach","children","parent"
		,"newObject","class","provider"
		,"version","needUpdate","entityCopy","longId","excludePropertys"
		,"childrenLength","excludeIds","sqlQuery","orderBy"
		,"changePropNames"
		,"hyperlink"};
	/**
	 * These are the features toJson applies by default; PrettyFormat gives multi-line output and
	 * SortField orders the fields by name.
	 */
	public static final SerializerFeature[] defaultFeatures ={SerializerFeature.WriteDateUseDateFormat,SerializerFeature.WriteEnumUsingToString
		,SerializerFeature.WriteNonStringKeyAsString,SerializerFeature.QuoteFieldNames,SerializerFeature.SkipTransientField
		,SerializerFeature.SortField,SerializerFeature.PrettyFormat,SerializerFeature.UseISO8601DateFormat};
	/**
	 * A single mutable static instance that every toJson call shares, so any change made to it
	 * affects all later default serialization.
	 */
	public static ExcludePropertyFilter propertyFilter=new ExcludePropertyFilter();
	static{
		for(String key:reservedKeys){
			propertyFilter.getReservedKeys().add(key);
		}
	}
	public static <T> T fromJson(String jsonStr,Class<T> clazz){
		// Input that StringUtils.isEmpty2 treats as empty throws NullPointerException instead of
		// returning null.
		if(StringUtils.isEmpty2(jsonStr)){
			throw new NullPointerException("传入的jsonStr参数不允许为空");
		}
		return JSON.parseObject(jsonStr, clazz);
	}
	public static <T> String toJson(T obj){
		return JSONUtil.toJsonWithFilter(obj,propertyFilter,defaultFeatures);
	}
	public static <T> String toJsonWithFilter(T obj,PropertyPreFilter filter,SerializerFeature[] features){
		// A null object throws here rather than being serialized to the JSON text null.
		if(obj==null){
			throw new RuntimeException("传入的obj参数不允许为空");
		}
		return JSON.toJSONString(obj,filter,features);
	}
}
