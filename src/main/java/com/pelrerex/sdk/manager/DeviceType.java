/*
 * Maps each device model to a 16-bit type code and a material number, and answers family questions
 * about a constant. Lookups by code, or by a "type-material" string, scan the constants in
 * declaration order and write the requested material onto the match, so material is mutable state
 * shared by every holder of that constant. DEVICE_TYPE_CUSTOM is the one constant whose code can
 * be rewritten, through setCustomType or customType. The is* predicates compare constants by
 * identity and combine into family checks such as isReston, isSleepDot and isMonitorDevice.
 */
package com.pelrerex.sdk.manager;

import lib.core.common.util.StringUtil;

public enum DeviceType {
    DEVICE_TYPE_PHONE(-1),

    DEVICE_TYPE_NOX1(2),

    DEVICE_TYPE_PILLOW(3),

    DEVICE_TYPE_Z3(4),

    DEVICE_TYPE_M600(8),

    DEVICE_TYPE_Z2(9),

    DEVICE_TYPE_SLEEPDOT(10),

    DEVICE_TYPE_NOX_2B(11),

    DEVICE_TYPE_NOX_2W(12),

    DEVICE_TYPE_SLEEPDOT_502(16),

    DEVICE_TYPE_SLEEPDOT_502T(17),

    DEVICE_TYPE_Z4(22, 4),

    DEVICE_TYPE_NOX_SAW(23),

    DEVICE_TYPE_NOX_SAB(24),

    DEVICE_TYPE_Z4_TWB(26),

    DEVICE_TYPE_Z4_TWP(27),

    DEVICE_TYPE_EW201B(29),

    DEVICE_TYPE_EW201W(30),

    DEVICE_TYPE_BINATONE(33),

    DEVICE_TYPE_P3(34, 3),

    DEVICE_TYPE_Z400TWP_2(37),

    DEVICE_TYPE_Z400TWP_3(20489),

    DEVICE_TYPE_M800(38),

    DEVICE_TYPE_BINATONE_MTU(42),

    DEVICE_TYPE_SN913E(44),

    DEVICE_TYPE_P200A(46),

    DEVICE_TYPE_BM8701_2(49),

    DEVICE_TYPE_BG001A(50),

    DEVICE_TYPE_M8701W(52),

    DEVICE_TYPE_EW202W(53),

    DEVICE_TYPE_BG002(54),

    DEVICE_TYPE_BM8701(32777),

    DEVICE_TYPE_FH601W(32787),

    DEVICE_TYPE_ZP100(0x5002),

    DEVICE_TYPE_SM100(0x500E),

    DEVICE_TYPE_SM200(0x500F),

    DEVICE_TYPE_SM300(0x5101),

    DEVICE_TYPE_P102T(0x500B),

    DEVICE_TYPE_P401M(0x500A),

    /**
     * Starts with code 0; customType and setCustomType overwrite its code and material, and
     * because it is declared last, a lookup only reaches it when no earlier constant has the same
     * code.
     */
    DEVICE_TYPE_CUSTOM(0);

    /**
     * Not final: setCustomType rewrites it on DEVICE_TYPE_CUSTOM.
     */
    private short deviceType;
    /**
     * Set by the constructor (0 unless given, 4 for Z4, 3 for P3) and overwritten by setMaterial
     * and by every successful getDeviceType(short, int) lookup.
     */
    private int material;

    DeviceType(int type) {
        // The narrowing cast keeps the low 16 bits, so codes above 32767 wrap: 32777 (BM8701)
        // becomes 32777 - 65536 = -32759 and 32787 (FH601W) becomes -32749, and lookups must pass
        // those negative shorts.
        this.deviceType = (short) type;
        this.material = 0;
    }

    DeviceType(int type, int material) {
        this.deviceType = (short) type;
        this.material = material;
    }

    public short getType() {
        return this.deviceType;
    }

    public int getMaterial() {
        return this.material;
    }

    /**
     * Changes the shared constant, so every place using that constant sees the new material.
     */
    public void setMaterial(int material) {
        this.material = material;
    }

    /**
     * Resets material to 0; has no effect unless called on DEVICE_TYPE_CUSTOM.
     */
    public void setCustomType(short type) {
        setCustomType(type, 0);
    }

    public static DeviceType customType(short type) {
        return customType(type, 0);
    }

    /**
     * Always returns the single DEVICE_TYPE_CUSTOM constant, so each call overwrites what earlier
     * callers see: customType(5) followed by customType(7) leaves both results reporting code 7.
     */
    public static DeviceType customType(short type, int material) {
        DeviceType dt = DEVICE_TYPE_CUSTOM;
        dt.setCustomType(type, material);
        return dt;
    }

    // Only the custom constant may take a caller-defined type and material.
    public void setCustomType(short type, int material) {
        if (this == DEVICE_TYPE_CUSTOM) {
            this.deviceType = type;
            this.material = material;
        }
    }

    /**
     * Looks up with material 0.
     */
    public static DeviceType getDeviceType(short type) {
        return getDeviceType(type, 0);
    }

    /**
     * Identity comparison: null gives false, and DEVICE_TYPE_CUSTOM with its code set to 46 is
     * still not P200A; the other predicates behave the same way.
     */
    public static boolean isP200A(DeviceType type) {
        if (type == DEVICE_TYPE_P200A) {
            return true;
        }
        return false;
    }

    public static boolean isBinatoneDevice(DeviceType type) {
        if (type == DEVICE_TYPE_BINATONE) {
            return true;
        }
        return false;
    }

    public static boolean isBinatoneMTUDevice(DeviceType type) {
        if (type == DEVICE_TYPE_BINATONE_MTU) {
            return true;
        }
        return false;
    }

    public static boolean isNoxSA(DeviceType type) {
        return isNoxSAB(type) || isNoxSAW(type);
    }

    public static boolean isNoxSAB(DeviceType type) {
        if (type == DEVICE_TYPE_NOX_SAB) {
            return true;
        }
        return false;
    }

    public static boolean isNoxSAW(DeviceType type) {
        if (type == DEVICE_TYPE_NOX_SAW) {
            return true;
        }
        return false;
    }

    public static boolean isM600(DeviceType type) {
        if (type == DEVICE_TYPE_M600) {
            return true;
        }
        return false;
    }

    /**
     * True for SLEEPDOT, SLEEPDOT_502 and SLEEPDOT_502T.
     */
    public static boolean isSleepDot(DeviceType type) {
        return type == DEVICE_TYPE_SLEEPDOT
                || isSleepDot502(type)
                || isSleepDot502T(type);
    }

    public static boolean isSleepDot502(DeviceType type) {
        return type == DEVICE_TYPE_SLEEPDOT_502;
    }

    public static boolean isSleepDot502T(DeviceType type) {
        return type == DEVICE_TYPE_SLEEPDOT_502T;
    }

    public static boolean isPillow(DeviceType type) {
        return type == DEVICE_TYPE_PILLOW;
    }

    /**
     * Covers Z2, Z3, Z4 and the group matched by isZ4TW.
     */
    public static boolean isReston(DeviceType type) {
        return isZ2(type) || isZ3(type)
                || isZ4(type) || isZ4TW(type);
    }

    public static boolean isNox1(DeviceType type) {
        return type == DEVICE_TYPE_NOX1;
    }

    public static boolean isZ3(DeviceType type) {
        return type == DEVICE_TYPE_Z3;
    }

    public static boolean isZ2(DeviceType type) {
        return type == DEVICE_TYPE_Z2;
    }

    public static boolean isZ4(DeviceType type) {
        return type == DEVICE_TYPE_Z4;
    }

    /**
     * Includes Z400TWP_2 but not Z400TWP_3, which only isZ400TWP3 matches.
     */
    public static boolean isZ4TW(DeviceType type) {
        return isZ4TWB(type) || isZ4TWP(type)
                || isZ400TWP2(type);
    }

    public static boolean isZ4TWB(DeviceType type) {
        return type == DEVICE_TYPE_Z4_TWB;
    }

    public static boolean isZ400TWP2(DeviceType type) {
        return type == DEVICE_TYPE_Z400TWP_2;
    }

    public static boolean isZ400TWP3(DeviceType type) {
        return type == DEVICE_TYPE_Z400TWP_3;
    }

    public static boolean isZ4TWP(DeviceType type) {
        return type == DEVICE_TYPE_Z4_TWP;
    }

    public static boolean isNox2B(DeviceType type) {
        return type == DEVICE_TYPE_NOX_2B;
    }

    public static boolean isNox2W(DeviceType type) {
        return type == DEVICE_TYPE_NOX_2W;
    }

    public static boolean isNox2(DeviceType type) {
        return isNox2B(type) || isNox2W(type);
    }

    public static boolean isEW201B(DeviceType type) {
        return type == DEVICE_TYPE_EW201B;
    }

    public static boolean isEW201W(DeviceType type) {
        return type == DEVICE_TYPE_EW201W;
    }

    public static boolean isEW202W(DeviceType type) {
        return type == DEVICE_TYPE_EW202W;
    }

    public static boolean isM800(DeviceType type) {
        return type == DEVICE_TYPE_M800;
    }

    public static boolean isP3(DeviceType type) {
        return type == DEVICE_TYPE_P3;
    }

    public static boolean isSN913E(DeviceType type) {
        return type == DEVICE_TYPE_SN913E;
    }

    public static boolean isBM8701_2(DeviceType type) {
        return type == DEVICE_TYPE_BM8701_2;
    }

    public static boolean isM8701W(DeviceType type) {
        return type == DEVICE_TYPE_M8701W;
    }

    public static boolean isFH601W(DeviceType type) {
        return type == DEVICE_TYPE_FH601W;
    }

    public static boolean isBG001A(DeviceType type) {
        return type == DEVICE_TYPE_BG001A;
    }

    public static boolean isBG002(DeviceType type) {
        return type == DEVICE_TYPE_BG002;
    }

    public static boolean isBM8701(DeviceType type) {
        return type == DEVICE_TYPE_BM8701;
    }

    /**
     * Reston family plus pillow; unlike isBleDevice it leaves out the SleepDot family.
     */
    public static boolean isHeartBreathDevice(DeviceType type) {
        return isReston(type) || isPillow(type);
    }

    /**
     * Same set as isMonitorDevice: Reston family, pillow and SleepDot family.
     */
    public static boolean isBleDevice(DeviceType type) {
        return isReston(type)
                || isPillow(type) || isSleepDot(type);
    }

    public static boolean isMonitorDevice(DeviceType type) {
        return isReston(type) || isPillow(type)
                || isSleepDot(type);
    }

    // Parses "type-material", e.g. "22-4".
    public static DeviceType getDeviceType(String deviceInfo) {
        // Input that StringUtil.isNotEmpty rejects yields null.
        if (StringUtil.isNotEmpty(deviceInfo)) {
            String[] infos = deviceInfo.split("-");
            // split("-") on "22-4" gives ["22", "4"], so this becomes getDeviceType((short) 22,
            // 4); a string with no dash, or with a non-numeric part, makes this line throw.
            return getDeviceType(Short.valueOf(infos[0]).shortValue(), Integer.valueOf(infos[1]).intValue());
        }
        return null;
    }

    public static DeviceType getDeviceType(short type, int material) {
        // The scan returns the first constant in declaration order whose code equals type and for
        // which DeviceMaterialChecker.isSupported accepts the pair, or null if none does.
        DeviceType[] deviceTypes = values();
        for (DeviceType deviceType : deviceTypes) {
            if (deviceType.getType() == type
                    && DeviceMaterialChecker.isSupported(type, material)) {
                // Writes the caller's material onto the shared constant before returning it, so a
                // later lookup with another material changes what this caller sees.
                deviceType.setMaterial(material);
                return deviceType;
            }
        }
        return null;
    }

}
