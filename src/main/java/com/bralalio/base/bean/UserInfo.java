package com.bralalio.base.bean;

/**
 * The signed-in user, kept by UserUtils as JSON.
 */
public class UserInfo {
}
