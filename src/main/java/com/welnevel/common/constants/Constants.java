package com.welnevel.common.constants;

public class Constants {
	// Product ids of the chip packages sold in the store
	public static final String[] TDGC_CHIPS_SKUS = {"chips_small", "chips_medium", "chips_large"};
}
