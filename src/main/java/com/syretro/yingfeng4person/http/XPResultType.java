/*
 * Describes how a response's data field should be converted: a Type plus the class to parse into.
 * Both are set by the constructors or by setters that return this for chaining.
 */
package com.syretro.yingfeng4person.http;

/**
 * 返回的json串 如果有返回类 配置返回类class
 *           json串如果有返回SIMPLE 则resultObj=data
 *
 */
public class XPResultType {

    /**
     * NONE leaves data untouched, OBJECT and ARRAY need a class to parse into, and SIMPLE keeps
     * the raw data.
     */
    public static enum Type {
        NONE, SIMPLE, OBJECT, ARRAY;
    }

    public XPResultType() {
        this.resultObjectType = Type.NONE;
    }

    public XPResultType(Type type, Class objClass) {
        this.resultObjectType = type;
        this.resultObjClass = objClass;
    }

    Type resultObjectType;
    Class resultObjClass;

    public Class getResultObjClass() {
        return resultObjClass;
    }

    public Type getResultObjectType() {
        return resultObjectType;
    }

    public XPResultType setResultObjClass(Class resultObjClass) {
        this.resultObjClass = resultObjClass;
        return this;
    }

    public XPResultType setResultObjectType(Type resultObjectType) {
        this.resultObjectType = resultObjectType;
        return this;
    }
}
