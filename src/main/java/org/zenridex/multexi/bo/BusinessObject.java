package org.zenridex.multexi.bo;

/**
 * Root Class of all Business Objects
 * 
 */
public class BusinessObject {
}
