/* A rewarded video slot. */
package com.jh.config;

public class DAUVideoConfig extends DAUAdzBaseConfig {
}
