/*
 * An empty final class with no fields or methods.
 */
package com.zalviren.carbon.provider.helper;

public final class CarbonHelperUtils {
}
