package com.veldavia.customer;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  /**
   * Custom permission names held as constants for permission checks.
   */
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.veldavia.customer.permission.JPUSH_MESSAGE";
  }
}
