/*
 * Declares an empty ad model type with no fields or behavior.
 */
package com.xiaomi.ad.common.pojo;

public class AdModel {
}
