/*
 * The two selectable OnekeyShare visual themes, as the comments below describe.
 */
package com.alnotro.edu.onekeyshare;

public enum OnekeyShareTheme {
	CLASSIC,SKYBLUE
	
	//CLASSIC，仿微信的经典主题
	// SKYBLUE，蓝天风格的主题
}
