package com.api.bean;

/**
 * Payload of disable-account; nothing in it is read.
 */
public class CancleLoginBean {
}
