/* A banner slot. */
package com.jh.config;

public class DAUBannerConfig extends DAUAdzBaseConfig {
}
