/*
 * Reads the first CPU's maximum frequency from the kernel's sysfs file and turns any failure into
 * the fallback text.
 */
package com.dalretra.mdm.util;

import java.io.BufferedReader;
import java.io.FileReader;

public final class CpuManager {

	/**
	 * The highest frequency of the first CPU in kHz, or "N/A" where the system does not tell it.
	 */
	public static String getMaxCpuFreq() {
		try {
			BufferedReader reader = new BufferedReader(new FileReader(
					"/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"));
			try {
				// For an empty file readLine gives null, so trim throws and the catch returns
				// "N/A".
				return reader.readLine().trim();
			} finally {
				reader.close();
			}
		} catch (Exception e) {
			return "N/A";
		}
	}
}
