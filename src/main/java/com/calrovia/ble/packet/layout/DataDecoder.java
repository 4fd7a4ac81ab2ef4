/*
 * Turns a hex character string into text values using a StructureLayout: decodeValue reads one
 * named fixed or tail field, and decodeTable reads the repeated group into rows. Both go through
 * decodeField, which slices the field's characters with sliceSafe and then hands them to one of
 * the to* converters chosen by the field's parse type, or by its spareType when the type is
 * TYPE_SPARE. Offsets and lengths index the hex string, so one byte spans two characters. The
 * converters catch their parse errors and return EMPTY, while a missing or empty slice makes
 * decodeField return null.
 */
package com.calrovia.ble.packet.layout;

import com.calrovia.ble.base.log.LogFileUtil;
import com.calrovia.ble.log.LogLevel;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * 解码器，从原始数据解码成对应格式
 * 
 */
public class DataDecoder {

	/**
	 * These codes are matched by decodeField's switch; a code with no case there, such as
	 * TYPE_NONE, decodes to null.
	 */
	public static final int TYPE_NONE = -1; // none
	public static final int TYPE_RAW = 0; // raw data
	public static final int TYPE_ASCII = 1;// ASCII
	public static final int TYPE_UINT = 2;// 无符号整数
	public static final int TYPE_DATE = 3; // date
	public static final int TYPE_SCALED = 4;// Scaled value
	public static final int TYPE_SIGNED_SCALED = 5;
	public static final int TYPE_BITS3 = 6; // Flag value
	public static final int TYPE_FLAG_VALUE = 7; // FLAG VALUE
	public static final int TYPE_VOLTAGE = 8;// Voltage
	public static final int TYPE_SIGNED_FLAG = 9; // Signed Value
	public static final int TYPE_BYTE = 10; // Signed Byte
	public static final int TYPE_TIMES5 = 11; // times 5
	public static final int TYPE_MAC = 12; // MAC address
	public static final int TYPE_FLAGS5 = 13; // Flags
	public static final int TYPE_SPARE = 14;// 预备类型

	public static final float VOLTAGE_OFFSET = 1.6F;// 电压偏移量

	public static final int DEFAULT_LENGTH = 5;
	public static final String EMPTY = "";
	public static final String COMMA = ",";
	public static final String SEMICOLON = ";";

	/**
	 * 从rawData中解码value
	 */
	public static String decodeValue(String rawData, StructureLayout structureLayout, String value) {

		if (rawData == null || structureLayout == null)
			return null;
		// Looks in the fixed fields first, then the tail fields; indexOf gives the matching start,
		// with tail offsets shifted past the repeated group.
		FieldSpec fieldSpec = structureLayout.findField(value);
		int startIndex = structureLayout.indexOf(value);

		return decodeField(rawData, startIndex, fieldSpec);
	}

	/**
	 * 从一个原始数据块中解析特定结构的数据<br>
	 */
	private static String decodeField(String rawData, int startIndex, FieldSpec fieldSpec) {
		// A negative length gives endIndex -1, which sliceSafe reads as the rest of the data.
		int endIndex = fieldSpec.length < 0 ? -1 : startIndex + fieldSpec.length;
		int type = fieldSpec.parseType;
		// TYPE_SPARE defers to the spareType set through StructureLayout.setFieldType; spareType
		// starts as 0, which is TYPE_RAW.
		if (type == TYPE_SPARE) {
			type = fieldSpec.spareType;
		}
		String decodeValue = null;
		StringBuilder data = sliceSafe(rawData, startIndex, endIndex);
		// No characters at the start position means no value at all: null, not the EMPTY that
		// converters return when parsing fails.
		if (data == null || data.toString() == null || data.toString().length() <= 0)
			return decodeValue;
		switch (type) {
		case TYPE_ASCII:
			decodeValue = toAscii(data);
			break;
		case TYPE_RAW:
			decodeValue = data.toString();
			break;
		case TYPE_UINT:
			decodeValue = toUnsignedDecimal(data);
			break;
		case TYPE_DATE:
			decodeValue = toDate(data, EMPTY);
			break;
		case TYPE_SCALED:
			decodeValue = toScaledDecimal(data);
			break;
		case TYPE_BITS3:
			decodeValue = toBitTriple(data, COMMA);
			break;
		case TYPE_FLAG_VALUE:
			decodeValue = toFlagValue(data, COMMA);
			break;
		case TYPE_VOLTAGE:
			decodeValue = toVoltage(data);
			break;
		case TYPE_SIGNED_SCALED:
			decodeValue = toSignedScaled(data);
			break;
		case TYPE_SIGNED_FLAG:
			decodeValue = toSignedFlag(data, COMMA);
			break;
		case TYPE_BYTE:
			decodeValue = toSignedByte(data);
			break;
		case TYPE_TIMES5:
			decodeValue = toTimes5(data);
			break;
		case TYPE_MAC:
			decodeValue = toMacAddress(data);
			break;
		case TYPE_FLAGS5:
			decodeValue = toFlagBits(data);
			break;
		}
		return decodeValue;
	}

	/**
	 * 按特定数据结构解析出数据表<br>
	 */
	public static String[][] decodeTable(String rawData, StructureLayout structureLayout) {
		if (rawData == null || structureLayout == null)
			return null;
		List<FieldSpec> list = structureLayout.getFields();
		int mode = structureLayout.mode;
		int count = structureLayout.getCount();
		int currentIndex = structureLayout.baseOffset;
		int maxCol = list.size();

		// In MODE_COUNTED the first group field must decode to "value,flag" text, like
		// TYPE_FLAG_VALUE output. Flag 0 stores the value in one row. Flag 1 reads the second
		// group field as a row count and writes the value into that many rows. Only column 0 is
		// filled. Example: byte 85 gives "5,1"; a following 03 decoded as TYPE_UINT gives 3, so
		// three rows hold "5".
		if (mode == StructureLayout.MODE_COUNTED) {
			int col = list.size() - 1;
			int repeat = 0;
			int currindex = 0;
			// 已处理的行数
			int consumed = 0;
			String[][] data = new String[count][col + 1];
			do {
				// 重复片组，第一项为最小循环单位，第二项为最小循环单位重复的次数
				FieldSpec unit = list.get(0);
				String value = decodeField(rawData, currentIndex, unit);
				if (value != null && value.length() > 0 && value.indexOf(",") != -1) {
					String data1 = value.substring(0, value.indexOf(","));
					int unitRepeat = Integer.parseInt(value.substring(value.indexOf(",") + 1));
					currentIndex = currentIndex + unit.length;
					switch (unitRepeat) {
					case 0:
						// 单列存储（每个最小单位循环为一个位置）
						data[currindex][0] = data1;
						repeat = 1;
						currindex++;
						break;
					case 1:
						// 由当前单位+后一个单位控制<br>
						FieldSpec next = list.get(1);
						String unitRepeatStr = decodeField(rawData, currentIndex, next);
						if (unitRepeatStr != null && unitRepeatStr.length() > 0) {
							// 最小单位循环重复的次数
							repeat = Integer.parseInt(unitRepeatStr);
							currentIndex = currentIndex + next.length;
							for (int i = 0; i < repeat; i++) {
								data[currindex][0] = data1;
								currindex++;
							}
						}
						break;
					}
					// consumed counts the rows written so far; the loop ends once it reaches
					// count, or when a unit no longer yields a comma.
					consumed = consumed + repeat;
				} else {
					break;
				}
			} while (count - consumed > 0);

			return data;
		} else if (mode == StructureLayout.MODE_REPEAT) {
			int col = maxCol;
			int unitLength = 0;
			// A count of -1 means the row count comes from the data: the characters after
			// baseOffset divided by one unit's length, e.g. (40 - 8) / 8 = 4; integer division
			// drops any remainder.
			if (count <= -1) {
				unitLength = structureLayout.getUnitLength();
				count = (rawData.length() - currentIndex) / unitLength;
			}
			// 多维数组需要初始化
			String[][] data = new String[count][col];
			for (int i = 0; i < count; i++) {
				for (int j = 0; j < maxCol; j++) {
					FieldSpec unit = list.get(j);
					// Each row decodes every group field in order. The cursor moves on by each
					// field's length even when decodeField returns null, so rows past the data
					// come out as nulls.
					String value = decodeField(rawData, currentIndex, unit);

					data[i][j] = value;
					currentIndex = currentIndex + unit.length;

				}

			}

			return data;

		} else {
			return null;
		}

	}

	/**
	 * 截取数据
	 */
	private static StringBuilder sliceSafe(String rawData, int startIndex, int endIndex) {
		// Null or empty data, or a start at or past the end, is logged and gives null.
		if (rawData == null || rawData.length() <= 0) {
			String simpleExp = "" + rawData + "; start index=; end index=" + endIndex;
			LogFileUtil.getInstance().saveLog(null, LogLevel.App_Message, false, simpleExp, null);
			return null;

		} else if (startIndex >= rawData.length()) {
			String simpleExp = "" + rawData + "; start index=; end index=" + endIndex;
			LogFileUtil.getInstance().saveLog(null, LogLevel.App_Message, false, simpleExp, null);
			return null;
		}

		if (endIndex < 0) {
			return new StringBuilder(rawData.substring(startIndex));
		} else if (endIndex > rawData.length()) {
			String simpleExp = "" + rawData + "; start index=; end index=" + endIndex;
			LogFileUtil.getInstance().saveLog(null, LogLevel.App_Message, false, simpleExp, null);
			return new StringBuilder((CharSequence) rawData.subSequence(startIndex, rawData.length()));
		} else {
			return new StringBuilder((CharSequence) rawData.subSequence(startIndex, endIndex));
		}
	}

	/**
	 * Reads the slice two characters at a time as hex and appends each as a char, e.g. 4142 gives
	 * AB; an odd character count makes the last substring throw, which is caught and gives EMPTY.
	 */
	private static String toAscii(StringBuilder data) {

		try {
			StringBuilder buffer = new StringBuilder();
			if (data != null) {
				for (int i = 0; i < data.length(); i = i + 2) {
					String actHeadTxtFlag = data.substring(i, i + 2);
					if (actHeadTxtFlag != null && actHeadTxtFlag != EMPTY && actHeadTxtFlag != " ")
						buffer.append((char) Integer.parseInt(actHeadTxtFlag, 16));
				}
			}
			return buffer.toString();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return EMPTY;
	}

	/**
	 * 对日期格式进行解析<br>
	 * 每个字节转为两位十进制数，以分隔符连接<br>
	 * 
	 * @param data
	 * @param dataTimeSeparator 日期间隔符
	 */
	private static String toDate(StringBuilder data, String dataTimeSeparator) {

		// The first two bytes each become a decimal number padded to two digits, and a third is
		// added when present: 01020F gives 01, 02 and 15, joined by the separator (EMPTY from
		// decodeField) into 010215. If parsing fails, the parts already joined are returned.
		String data1 = EMPTY;
		if (data != null) {
			try {
				String val = String.valueOf(Integer.parseInt(data.substring(0, 2), 16));
				// 前面用0补齐
				if (val.length() == 1) {
					val = "0" + val;
				}

				String val2 = String.valueOf(Integer.parseInt(data.substring(2, 4), 16));
				if (val2.length() == 1) {
					val2 = "0" + val2;
				}

				data1 = val + dataTimeSeparator + val2;
				// 判断是否有第3个字节
				if (data.length() >= 6) {
					String val3 = String.valueOf(Integer.parseInt(data.substring(4, 6), 16));
					if (val3.length() == 1) {
						val3 = "0" + val3;
					}
					data1 = data1 + dataTimeSeparator + val3;

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return data1;
	}

	/**
	 * 无符号整型解析<br>
	 */
	private static String toUnsignedDecimal(StringBuilder data) {
		try {
			// Parses the whole slice as one hex number, e.g. 01F4 gives 500; text beyond the long
			// range throws and gives EMPTY.
			return String.valueOf(Long.parseLong(data.toString(), 16));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return EMPTY;
	}

	/**
	 * 将一个字节拆分为 高3位,中2位,低3位<br>
	 * 
	 * @param data
	 * @param separator 分隔符
	 */
	private static String toBitTriple(StringBuilder data, String separator) {
		try {
			// Example: B5 is 10110101, so the top 3 bits give 5, the middle 2 bits give 2 and the
			// low 3 bits give 5, making 5,2,5. Only the low byte of a longer slice is used.
			int foo = Integer.parseInt(data.toString(), 16);
			byte boxID = (byte) foo;
			int boxIDResult = (boxID & 0xE0) >>> 5;
			int mbcResult = (boxID & 0x18) >>> 3;
			return String.valueOf(boxIDResult) + separator + String.valueOf(mbcResult) + separator
					+ String.valueOf(boxID & 0x7);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return EMPTY;
	}

	/**
	 * 缩放值解析<br>
	 * 第一个字节为10的指数（有符号），其余为数值<br>
	 */
	private static String toScaledDecimal(StringBuilder data) {
		try {
			// The first byte is a signed power of ten and the rest is the magnitude: FE04D2 gives
			// 1234 × 10^-2, printed with 2 decimals as 12.34. A positive exponent also sets that
			// many decimals, so 0104D2 prints 12340.0.
			double foo = Integer.parseInt(data.substring(2), 16);
			byte scale = (byte) Integer.parseInt(data.substring(0, 2), 16);
			double fooScale = Math.pow(10, scale);
			foo = foo * fooScale;
			BigDecimal temp = BigDecimal.valueOf(foo).setScale(Math.abs(scale), RoundingMode.HALF_UP);
			return temp.toPlainString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return EMPTY;

	}

	/**
	 * 低7位为数值，最高位为标志<br>
	 */
	private static String toFlagValue(StringBuilder data, String separator) {

		try {
			// Example: 85 gives 5,1. This value,flag form is what decodeTable's MODE_COUNTED
			// expects from its first group field.
			int foo = Integer.parseInt(data.toString(), 16);
			byte userId = (byte) foo;

			int usrResult = (userId & 0x7F);
			int genderResult = (userId & 0x80) >> 7;

			return String.valueOf(usrResult) + separator + String.valueOf(genderResult);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return EMPTY;
	}

	/**
	 * 有符号缩放值解析<br>
	 * 第一个十六进制位为10的指数（4位有符号），其余为数值<br>
	 */
	private static String toSignedScaled(StringBuilder data) {
		try {

			// The first hex digit is a 4-bit signed exponent, where 8 to F mean -8 to -1, and the
			// rest is the magnitude: E1F4 gives 500 × 10^-2, printed as 5.00.
			int foo = Integer.parseInt(data.substring(1), 16);

			int scale0 = Integer.parseInt(data.substring(0, 1), 16);

			double fooScale = Math.pow(10, (scale0 > 7 ? scale0 - 16 : scale0));
			BigDecimal temp = BigDecimal.valueOf(foo * fooScale).setScale(Math.abs(scale0 > 7 ? scale0 - 16 : scale0),
					RoundingMode.HALF_UP);
			return temp.toPlainString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return EMPTY;
	}

	/**
	 * 低7位为数值，最高位为标志<br>
	 * 
	 * @param data
	 *            数据
	 * @param separator 分割符
	 */
	private static String toSignedFlag(StringBuilder data, String separator) {
		try {
			// Gives the same value,flag split as toFlagValue, e.g. 85 gives 5,1, but only a
			// NumberFormatException is caught here.
			int foo = Integer.parseInt(data.toString(), 16);
			byte userId = (byte) foo;

			int usrResult = (userId & 0x7F);
			int genderResult = (userId & 0x80) >> 7;

			return String.valueOf(usrResult) + separator + String.valueOf(genderResult);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return EMPTY;
	}

	/**
	 * 将一个字节拆分为5个位字段，以逗号连接
	 */
	private static String toFlagBits(StringBuilder data) {
		try {
			// The fields are listed from bit 0 upward: B5 (10110101) gives 1,2,1,1,2.
			int foo = Integer.parseInt(data.toString(), 16);
			int usrResult = (foo & (1)); // bit 0
			int heightResult = (foo >>> 1) & 7; // bits 1-3
			int batteryResult = (foo >>> 4) & 1; // bit 4
			int wifiResult = (foo >>> 5) & 1; // bit 5
			int macResult = (foo >>> 6) & 3; // bits 6-7
			return (String.valueOf(usrResult) + "," + String.valueOf(heightResult) + "," + String.valueOf(batteryResult)
					+ "," + String.valueOf(wifiResult) + "," + String.valueOf(macResult));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return EMPTY;
	}

	/**
	 * 电压解析<br>
	 * 电压 = 数据/100 + 1.6<br>
	 */
	private static String toVoltage(StringBuilder data) {
		try {
			// Example: 64 is 100, so 100 / 100.0 plus the offset gives about 2.6. The float offset
			// is widened to double, so the text keeps its extra binary digits.
			int foo = Integer.parseInt(data.toString(), 16);
			return String.valueOf(foo / 100.0 + VOLTAGE_OFFSET);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return EMPTY;
	}

	/***
	 * 直接取结果并转换成10进制<br>
	 * 有符号8位<br>
	 */
	private static String toSignedByte(StringBuilder data) {
		try {
			// The cast keeps only the low byte, so FF gives -1, and so does 01FF.
			byte foo = (byte) Integer.parseInt(data.toString(), 16);
			return String.valueOf(foo);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return EMPTY;
	}

	/**
	 * 转换为数字并扩大5倍 <br>
	 */
	private static String toTimes5(StringBuilder data) {
		try {
			// Example: 14 is 20, giving 100.
			int foo = Integer.parseInt(data.toString(), 16);
			return String.valueOf(foo * 5);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return EMPTY;
	}

	/**
	 * Puts a colon between each pair of hex characters, with none after the last: A1B2C3 gives
	 * A1:B2:C3. An odd length throws on the final pair and gives EMPTY.
	 */
	private static String toMacAddress(StringBuilder data) {
		try {

			StringBuilder buffer = new StringBuilder();

			for (int i = 0, len = data.length(); i < len; i = i + 2) {

				buffer.append(data.subSequence(i, i + 2));
				if (i < len - 2) {
					buffer.append(':');
				}
			}

			return buffer.toString();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return EMPTY;

	}

}
