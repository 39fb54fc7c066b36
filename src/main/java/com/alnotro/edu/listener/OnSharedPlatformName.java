/*
 * Callback that receives the SharePlatEnum value of the chosen sharing platform.
 */
package com.alnotro.edu.listener;

import com.alnotro.edu.entity.common.SharePlatEnum;

public interface OnSharedPlatformName {
    void platName(SharePlatEnum plat);
}
