/*
 * Parses one process's /proc/<pid>/stat line into typed fields; AndroidMiscUtl.getProcessDetails
 * builds one for each ps row. The constructor splits off the parenthesised command name, maps the
 * remaining tokens in kernel order to fields, and prefers the /cmdline text as the name. isSystem
 * and usagePercentage are not read from the file; they stay false and -1 until a caller sets them.
 */
package org.dorrivio.misc;

import java.io.IOException;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.dorrivio.io.AndroidFileReader;

public class AndroidProcessDetails {

	/**
	 * Identity fields start at -1 and counters at 0. They keep these values when the stat file
	 * reads as null, so a PID of -1 means nothing was loaded.
	 */
	private int procPID = -1, procPPID = -1, procPGRP = -1, procSession = -1, procTTYNR = -1,
			procTPGID = -1, procPriority = -1, procNice = -1, procDelimiter = 0,
			procItrealValue = 0, procResidentSize = 0, procExitSignal = 0, procCpuExecutedOn = 0,
			procRealtimePriority = 0, procPolicy = 0, procIODelay = 0, procGuestTime = 0,
			procChildrenGuestTime = 0;
	private String procName = null, procState = null;
	private long procFlags = -1, procMinFlt = -1, procCminFlt = -1, procmajFlt = -1,
			procCmajFlt = -1, procUserTime = 0, procSysTime = 0, procChildrenUserTime = 0,
			procChildrenSysTime = 0, procStartTime = 0, procVirtualSize = 0, procSizeLimit = 0,
			procStartCode = 0, procEndCode = 0, procStartStack = 0, procCurrentStack = 0,
			procCurrentPointer = 0, procSignal = 0, procBlocked = 0, procSignalIgnore = 0,
			procSignalCatch = 0, procChannelWait = 0, procSwapNumber = 0, procComulativeSwapNumber = 0;
	private boolean isSystem = false;

	private String dateTaken = null;
	/**
	 * Stays -1 until setUsagePercentage is called; nothing in this class computes it.
	 */
	private double usagePercentage = -1;

	public static final String PROCESS_NAME_FILENAME = "/cmdline";
	public static final String PROCESS_DETAILS_FILENAME = "/stat";
	/**
	 * The paths join as PROCESS_PATH + pid + file name, e.g. "/proc/123/stat" and
	 * "/proc/123/cmdline".
	 */
	public static final String PROCESS_PATH = "/proc/";

	/**
	 * filePath is the /proc directory name, normally a PID. The stat line needs at least 42 tokens
	 * after the name, so fewer throw ArrayIndexOutOfBoundsException, and a malformed number throws
	 * NumberFormatException.
	 */
	public AndroidProcessDetails(String filePath) throws IOException {
		String fileContent = AndroidFileReader.readString(PROCESS_PATH + filePath
				+ PROCESS_DETAILS_FILENAME);
		if (fileContent != null) {
			String[] detailListString;
			// The command name sits in parentheses and may contain spaces or ")", so the line is cut
			// at the last ")" before splitting on whitespace. "123 (my app) S 1 ..." gives "123 (my
			// app" and "S 1 ...".
			String firstPart = fileContent.substring(0, fileContent.lastIndexOf(")"));
			// trim drops the space after ")", so token 0 of the split is the state rather than an
			// empty string.
			String secondPart = fileContent.substring(fileContent.lastIndexOf(")") + 1).trim();
			detailListString = secondPart.split("\\s+");
			// The PID is the text before "(", so "123 (my app" gives 123.
			procPID = Integer.parseInt(firstPart.substring(0, firstPart.indexOf("(")).trim());
			// Reads /cmdline to get the full command. trim removes surrounding characters up to
			// U+0020, which include NUL.
			procName = AndroidFileReader.readString(PROCESS_PATH + filePath
					+ PROCESS_NAME_FILENAME).trim();
			// cmdline is empty for some processes, such as kernel threads. The name then falls
			// back to the text after "(" in the stat line, "my app" in the example.
			if (procName.equals(""))
				procName = firstPart.substring(firstPart.indexOf("(") + 1).trim();
			// Token k of the split remainder is field k + 3 of the stat line, so token 0 is the
			// state and token 1 the parent PID.
			procState = detailListString[0];
			procPPID = Integer.parseInt(detailListString[1]);
			procPGRP = Integer.parseInt(detailListString[2]);
			procSession = Integer.parseInt(detailListString[3]);
			procTTYNR = Integer.parseInt(detailListString[4]);
			procTPGID = Integer.parseInt(detailListString[5]);
			procFlags = Long.parseLong(detailListString[6]);
			procMinFlt = Long.parseLong(detailListString[7]);
			procCminFlt = Long.parseLong(detailListString[8]);
			procmajFlt = Long.parseLong(detailListString[9]);
			procCmajFlt = Long.parseLong(detailListString[10]);
			// User and system times are in clock ticks; the children values count waited-for
			// children only.
			procUserTime = Long.parseLong(detailListString[11]);
			procSysTime = Long.parseLong(detailListString[12]);
			procChildrenUserTime = Long.parseLong(detailListString[13]);
			procChildrenSysTime = Long.parseLong(detailListString[14]);
			procPriority = Integer.parseInt(detailListString[15]);
			procNice = Integer.parseInt(detailListString[16]);
			procDelimiter = Integer.parseInt(detailListString[17]);
			procItrealValue = Integer.parseInt(detailListString[18]);
			// Start time is counted in clock ticks since boot.
			procStartTime = Long.parseLong(detailListString[19]);
			procVirtualSize = Long.parseLong(detailListString[20]);
			// Resident size is a page count parsed as an int.
			procResidentSize = Integer.parseInt(detailListString[21]);
			// rsslim is unsigned: unlimited on a 64-bit kernel is 2^64 - 1, read here as -1.
			procSizeLimit = new BigInteger(detailListString[22]).longValue();
			procStartCode = Long.parseLong(detailListString[23]);
			procEndCode = Long.parseLong(detailListString[24]);
			procStartStack = Long.parseLong(detailListString[25]);
			procCurrentStack = Long.parseLong(detailListString[26]);
			procCurrentPointer = Long.parseLong(detailListString[27]);
			procSignal = Long.parseLong(detailListString[28]);
			procBlocked = Long.parseLong(detailListString[29]);
			procSignalIgnore = Long.parseLong(detailListString[30]);
			procSignalCatch = Long.parseLong(detailListString[31]);
			procChannelWait = Long.parseLong(detailListString[32]);
			procSwapNumber = Long.parseLong(detailListString[33]);
			procComulativeSwapNumber = Long.parseLong(detailListString[34]);
			procExitSignal = Integer.parseInt(detailListString[35]);
			procCpuExecutedOn = Integer.parseInt(detailListString[36]);
			procRealtimePriority = Integer.parseInt(detailListString[37]);
			procPolicy = Integer.parseInt(detailListString[38]);
			procIODelay = Integer.parseInt(detailListString[39]);
			procGuestTime = Integer.parseInt(detailListString[40]);
			procChildrenGuestTime = Integer.parseInt(detailListString[41]);

			// The date has day precision only, so two readings on the same day carry the same
			// stamp.
			dateTaken = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		}
	}

	public int getProcRealtimePriority() {
		return procRealtimePriority;
	}

	public int getProcPolicy() {
		return procPolicy;
	}

	public int getProcIODelay() {
		return procIODelay;
	}

	public int getProcGuestTime() {
		return procGuestTime;
	}

	public int getProcChildrenGuestTime() {
		return procChildrenGuestTime;
	}

	public long getProcSignalCatch() {
		return procSignalCatch;
	}

	/**
	 * Adds own and children's user ticks: 120 and 30 give 150.
	 */
	public long getTotalUserTime() {
		return procUserTime + procChildrenUserTime;
	}

	/**
	 * Same sum for system ticks: 40 and 10 give 50.
	 */
	public long getTotalSystemTime() {
		return procSysTime + procChildrenSysTime;
	}

	public int getProcPID() {
		return procPID;
	}

	public String getProcName() {
		return procName;
	}

	public String getProcState() {
		return procState;
	}

	public int getProcPPID() {
		return procPPID;
	}

	public int getProcPGRP() {
		return procPGRP;
	}

	public int getProcSession() {
		return procSession;
	}

	public int getProcTTYNR() {
		return procTTYNR;
	}

	public int getProcTPGID() {
		return procTPGID;
	}

	public long getProcFlags() {
		return procFlags;
	}

	public long getProcMinFlt() {
		return procMinFlt;
	}

	public long getProcCminFlt() {
		return procCminFlt;
	}

	public long getProcmajFlt() {
		return procmajFlt;
	}

	public long getProcCmajFlt() {
		return procCmajFlt;
	}

	public long getProcUserTime() {
		return procUserTime;
	}

	public long getProcSysTime() {
		return procSysTime;
	}

	public long getProcChildrenUserTime() {
		return procChildrenUserTime;
	}

	public long getProcChildrenSysTime() {
		return procChildrenSysTime;
	}

	public int getProcPriority() {
		return procPriority;
	}

	public int getProcNice() {
		return procNice;
	}

	public int getProcDelimiter() {
		return procDelimiter;
	}

	public int getProcItrealValue() {
		return procItrealValue;
	}

	public long getProcStartTime() {
		return procStartTime;
	}

	public long getProcVirtualSize() {
		return procVirtualSize;
	}

	public int getProcResidentSize() {
		return procResidentSize;
	}

	public long getProcSizeLimit() {
		return procSizeLimit;
	}

	public long getProcStartCode() {
		return procStartCode;
	}

	public long getProcEndCode() {
		return procEndCode;
	}

	public long getProcStartStack() {
		return procStartStack;
	}

	public long getProcCurrentStack() {
		return procCurrentStack;
	}

	public long getProcCurrentPointer() {
		return procCurrentPointer;
	}

	public long getProcSignal() {
		return procSignal;
	}

	public long getProcBlocked() {
		return procBlocked;
	}

	public long getProcSignalIgnore() {
		return procSignalIgnore;
	}

	public long getProcChannelWait() {
		return procChannelWait;
	}

	public long getProcSwapNumber() {
		return procSwapNumber;
	}

	public long getProcComulativeSwapNumber() {
		return procComulativeSwapNumber;
	}

	public int getProcExitSignal() {
		return procExitSignal;
	}

	public int getProcCpuExecutedOn() {
		return procCpuExecutedOn;
	}

	public String getDateTaken() {
		return dateTaken;
	}

	public double getUsagePercentage() {
		return usagePercentage;
	}

	public void setUsagePercentage(double usagePercentage) {
		this.usagePercentage = usagePercentage;
	}

	public boolean isSystem() {
		return isSystem;
	}

	/**
	 * AndroidMiscUtl.findSystem sets this when the parent PID belongs to a process whose own
	 * parent is 0.
	 */
	public void setSystem(boolean isSystem) {
		this.isSystem = isSystem;
	}
}
