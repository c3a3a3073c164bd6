/*
 * Stand-in for the WAMS ad library's provider manager, an ad service that is not rebuilt here:
 * it only stands for the loaded start ad that Home hands back to WAMS.
 */
package com.wamslib.manager;

public class ProviderManager {
}
