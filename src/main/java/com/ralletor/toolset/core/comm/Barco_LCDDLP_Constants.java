/*
 * Defines, as interface constants, the values one device command protocol uses: frame marker
 * bytes, a UDP discovery request, reply prefixes, command byte sequences, bit masks and option
 * codes, plus a property key and a reply-shape enum. Any class that implements the interface can
 * use these names unqualified. Most commands come as read and write twins that differ only in
 * their first or second value, so the bytes after that point pick the setting. Each array is a
 * single shared instance, so a caller that needs a longer request should copy it rather than write
 * into it.
 */
package com.ralletor.toolset.core.comm;

public interface Barco_LCDDLP_Constants {

    // properties
    public static final String RESET_TO_FACTORY_SETTINGS_PROPERTIES = "reset.to.factory.setting.properties";

    // General
    public static final int START_BYTE = (byte) 0xFE;
    /**
     * START_BYTE above and the stop and escape bytes are byte casts widened to int, so each is
     * sign-extended: START_BYTE holds -2, STOP_BYTE -1 and ESCAPE_BYTE -128, not 254, 255 and 128.
     * To get a match, compare them with a signed byte, or mask both sides with 0xFF.
     */
    public static final int STOP_BYTE = (byte) 0xFF;
    public static final int ESCAPE_BYTE = (byte) 0x80;
    public static final byte[] UDP_BROADCAST_ADDRESS = new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};
    public static final int UDP_BROADCAST_PORT = 40961;
    /**
     * The discovery request is a one-byte payload, already a byte array, so it can go straight
     * into a DatagramPacket sent to the broadcast address and port above.
     */
    public static final byte[] UDP_DISCOVERY_REQUEST = new byte[]{0x3F};

    /**
     * CMD_ACK and CMD_NACK share the leading 0x00 and differ only in the second value, so a reply
     * check has to look past the first byte to tell them apart.
     */
    public static final int[] CMD_ACK = {0x00, 0x06};
    public static final int[] CMD_NACK = {0x00, 0x15};
    public static final int[] CMD_ANSWER = {0x00, 0x03};
    /**
     * CMD_ANSWER_RETURN_RESULT is CMD_ANSWER with 0x02 appended, so a prefix test against
     * CMD_ANSWER also matches it; test the longer one first when the two need separating.
     */
    public static final int[] CMD_ANSWER_RETURN_RESULT = {0x00, 0x03, 0x02};

    // Projector @ Lamp specific
    public static final int[] CMD_READ_PROJECTOR_TYPE_1 = {0x6b};
    /**
     * Entries written with a (byte) cast, such as (byte) 0x87 here, widen to negative ints (-121),
     * while uncast entries keep their positive value. Only the low eight bits, element & 0xFF,
     * give the byte on the wire, and both forms reduce to the same byte.
     */
    public static final int[] CMD_READ_PROJECTOR_TYPE_2 = {(byte) 0x87, 0x1b};
    public static final int[] CMD_READ_PROJECTOR_SW_VERSION = {0x60};
    public static final int[] CMD_READ_PROJECTOR_SERIAL_NUMBER = {0x61};
    public static final int[] CMD_READ_PROJECTOR_RUNTIME = {0x62};
    public static final int[] CMD_READ_PROJECTOR_STATUS = {0x67};
    /**
     * CMD_READ_PROJECTOR_STATUS_MODE is CMD_READ_PROJECTOR_STATUS with 0x40 appended, and it holds
     * the same bytes as CMD_READ_LAMP_STATUS further down.
     */
    public static final int[] CMD_READ_PROJECTOR_STATUS_MODE = {0x67, 0x40};
    /**
     * Through the picture settings that follow, each read array starts with 0x21 and its write
     * twin with 0x20, with the same second byte. For example, contrast is 0x21 0x01 for a read and
     * 0x20 0x01 for a write. The write arrays hold no slot for the new value.
     */
    public static final int[] CMD_READ_BRIGHTNESS = {0x21, 0x02};
    public static final int[] CMD_WRITE_BRIGHTNESS = {0x20, 0x02};

    public static final int[] CMD_READ_CONTRAST = {0x21, 0x01};
    public static final int[] CMD_WRITE_CONTRAST = {0x20, 0x01};
    /**
     * The auto-adjust commands share 0x20 and (byte) 0x9e and split on the third byte: 0x01 here,
     * 0x02 for phase and 0x00 for the viewport auto-align further down.
     */
    public static final int[] CMD_AUTOADJUST_CONTRAST_BRIGHTNESS = {0x20, (byte) 0x9e, 0x01};

    public static final int[] CMD_READ_SHARPNESS = {0x21, 0x05};
    public static final int[] CMD_WRITE_SHARPNESS = {0x20, 0x05};

    public static final int[] CMD_READ_TINT = {0x21, 0x04};
    public static final int[] CMD_WRITE_TINT = {0x20, 0x04};

    public static final int[] CMD_READ_PHASE = {0x21, 0x06};
    public static final int[] CMD_WRITE_PHASE = {0x20, 0x06};
    public static final int[] CMD_AUTOADJUST_PHASE = {0x20, (byte) 0x9e, 0x02};

    public static final int[] CMD_READ_SATURATION = {0x21, 0x03};
    public static final int[] CMD_WRITE_SATURATION = {0x20, 0x03};

    /**
     * Text on and off are separate one-byte commands, while reading the text state goes through
     * the 0x67 status lead with 0x02, next to 0x67 0x01 for the projector-on read.
     */
    public static final int[] CMD_WRITE_TEXT_ON = {0x0D};
    public static final int[] CMD_WRITE_TEXT_OFF = {0x0E};
    public static final int[] CMD_READ_TEXT_ON = {0x67, 0x02};
    public static final int[] CMD_WRITE_PROJECTOR_ON = {0x65};
    /**
     * The reinitialize variant is CMD_WRITE_PROJECTOR_ON with 0x01 appended; the two differ only
     * in length.
     */
    public static final int[] CMD_WRITE_PROJECTOR_ON_REINITIALIZE = {0x65, 0x01};
    public static final int[] CMD_WRITE_PROJECTOR_OFF = {0x66};
    public static final int[] CMD_READ_PROJECTOR_ON = {0x67, 0x01};
    /**
     * CMD_WRITE_ADDRESS and CMD_READ_ADDRESS are identical arrays, so both names send the same
     * single byte.
     */
    public static final int[] CMD_WRITE_ADDRESS = {0x6d};
    public static final int[] CMD_READ_ADDRESS = {0x6d};
    /**
     * Shutter open and close differ only in their first value, 0x22 and 0x23, and both end 0x42
     * 0x00. The shutter read uses 0x21 0x42 and has no trailing 0x00.
     */
    public static final int[] CMD_WRITE_SHUTTER_OPEN = {0x22, 0x42, 0x00};
    public static final int[] CMD_WRITE_SHUTTER_CLOSE = {0x23, 0x42, 0x00};
    public static final int[] CMD_READ_SHUTTER_OPEN = {0x21, 0x42};
    public static final int[] CMD_READ_OPTICAL_DIMMING = {0x21, (byte) 0x9c};
    public static final int[] CMD_WRITE_OPTICAL_DIMMING = {0x20, (byte) 0x9c};
    public static final int[] CMD_READ_SOURCE_TRANSITION_EFFECT = {0x21, (byte) 0x85};
    public static final int[] CMD_WRITE_SOURCE_TRANSITION_EFFECT = {0x20, (byte) 0x85};
    public static final int[] CMD_READ_NO_SIGNAL_COLOR = {0x21, 0x7B};
    /**
     * Unlike its read twin, the no-signal color write carries a trailing 0x00, so the two arrays
     * have different lengths.
     */
    public static final int[] CMD_WRITE_NO_SIGNAL_COLOR = {0x20, 0x7B, 0x00};
    /**
     * The no-signal shutdown pairs share (byte) 0x9a and split on the third byte: 0x01 for the
     * shutdown setting and 0x02 for its time.
     */
    public static final int[] CMD_READ_NO_SIGNAL_SHUTDOWN = {0x21, (byte) 0x9a, 0x01};
    public static final int[] CMD_WRITE_NO_SIGNAL_SHUTDOWN = {0x20, (byte) 0x9a, 0x01};
    public static final int[] CMD_READ_NO_SIGNAL_SHUTDOWN_TIME = {0x21, (byte) 0x9a, 0x02};
    public static final int[] CMD_WRITE_NO_SIGNAL_SHUTDOWN_TIME = {0x20, (byte) 0x9a, 0x02};
    /**
     * Customer identifier read and write differ only in the top bit of the second byte, 0x01 and
     * 0x81. The image load setting (0x05, 0x85) and network configuration (0x01, 0x81) pairs split
     * the same way.
     */
    public static final int[] CMD_READ_CUSTOMER_IDENTIFIER = {(byte) 0xf5, 0x01};
    public static final int[] CMD_WRITE_CUSTOMER_IDENTIFIER = {(byte) 0xf5, (byte) 0x81};
    /**
     * Like CMD_WRITE_RESTORE_TO_FACTORY and PRIVATE_CMD_READ_WRITE_P7_PRIM_UNCORRECTED, this
     * command starts with 0x00, the same lead as CMD_ACK, CMD_NACK and CMD_ANSWER.
     */
    public static final int[] CMD_WRITE_PMP_FORMATTER_RESET = {0x00, 0x21, 0x01};

    public static final int[] CMD_READ_LOCK_TO_INPUT = {0x21, (byte) 0x99};
    /**
     * CMD_READ_LOCK_TO_INPUT is the prefix of the manual and gen lock reads, which append (byte)
     * 0xfd or (byte) 0xfe. The three writes follow the same layout with 0x20.
     */
    public static final int[] CMD_READ_MANUAL_LOCK = {0x21, (byte) 0x99, (byte) 0xfd};
    public static final int[] CMD_READ_GEN_LOCK = {0x21, (byte) 0x99, (byte) 0xfe};
    public static final int[] CMD_WRITE_MANUAL_LOCK = {0x20, (byte) 0x99, (byte) 0xfd};
    public static final int[] CMD_WRITE_GEN_LOCK = {0x20, (byte) 0x99, (byte) 0xfe};
    public static final int[] CMD_WRITE_LOCK_TO_INPUT = {0x20, (byte) 0x99};

    public static final int[] CMD_READ_MINIMUM_DELAY = {0x21, (byte) 0x89};
    public static final int[] CMD_WRITE_MINIMUM_DELAY = {0x20, (byte) 0x89};

    public static final int[] CMD_READ_IMAGE_LOAD_SETTING = {(byte) 0xbd, 0x05};
    public static final int[] CMD_WRITE_IMAGE_LOAD_SETTING = {(byte) 0xbd, (byte) 0x85};

    public static final int[] CMD_READ_NOISE_REDUCTION = {0x21, 0x73};
    public static final int[] CMD_WRITE_NOISE_REDUCTION = {0x20, 0x73};

    public static final int[] CMD_READ_GAMMA = {0x21, 0x70};
    public static final int[] CMD_WRITE_GAMMA = {0x20, 0x70};

    public static final int[] CMD_READ_INFRARED_PORT = {0x6F};
    public static final int[] CMD_WRITE_INFRARED_PORT = {0x6E};
    /**
     * Each infrared receiver mask is a single distinct bit, so the masks combine with OR and are
     * tested with (value & mask) != 0. For example, front plus side is 0x01 | 0x08 = 0x09. The
     * port read and write are one-byte codes, 0x6F and 0x6E.
     */
    public static final int INFRARED_RECEIVER_FRONT_MASK = 0x01;
    public static final int INFRARED_RECEIVER_REAR_MASK = 0x02;
    public static final int INFRARED_RECEIVER_HARDWIRED_MASK = 0x04;
    public static final int INFRARED_RECEIVER_SIDE_MASK = 0x08;

    public static final int[] CMD_READ_CONTRAST_ENHANCEMENT = {0x21, (byte) 0x86};
    public static final int[] CMD_WRITE_CONTRAST_ENHANCEMENT = {0x20, (byte) 0x86};
    public static final int[] CMD_WRITE_RESTORE_TO_FACTORY = {0x00, 0x31};

    /**
     * In the balance block the second byte picks black (0x6e) or white (0x6f), and the third byte
     * picks red 0x00, green 0x01 or blue 0x02. For example, reading white green is 0x21, 0x6f,
     * 0x01. The black level commands further down use the same colour order under 0x84.
     */
    public static final int[] CMD_READ_INPUT_BLACK_RED_BALANCE = {0x21, 0x6e, 0x00};
    public static final int[] CMD_WRITE_INPUT_BLACK_RED_BALANCE = {0x20, 0x6e, 0x00};
    public static final int[] CMD_READ_INPUT_BLACK_GREEN_BALANCE = {0x21, 0x6e, 0x01};
    public static final int[] CMD_WRITE_INPUT_BLACK_GREEN_BALANCE = {0x20, 0x6e, 0x01};
    public static final int[] CMD_READ_INPUT_BLACK_BLUE_BALANCE = {0x21, 0x6e, 0x02};
    public static final int[] CMD_WRITE_INPUT_BLACK_BLUE_BALANCE = {0x20, 0x6e, 0x02};
    public static final int[] CMD_READ_INPUT_WHITE_RED_BALANCE = {0x21, 0x6f, 0x00};
    public static final int[] CMD_WRITE_INPUT_WHITE_RED_BALANCE = {0x20, 0x6f, 0x00};
    public static final int[] CMD_READ_INPUT_WHITE_GREEN_BALANCE = {0x21, 0x6f, 0x01};
    public static final int[] CMD_WRITE_INPUT_WHITE_GREEN_BALANCE = {0x20, 0x6f, 0x01};
    public static final int[] CMD_READ_INPUT_WHITE_BLUE_BALANCE = {0x21, 0x6f, 0x02};
    public static final int[] CMD_WRITE_INPUT_WHITE_BLUE_BALANCE = {0x20, 0x6f, 0x02};
    /**
     * The balance pattern write shares the 0x41 lead with CMD_READ_PATTERN and CMD_WRITE_PATTERN,
     * which differ from each other only in (byte) 0xc1 versus (byte) 0xc0.
     */
    public static final int[] CMD_WRITE_INPUT_BALANCE_PATTERN = {0x41, (byte) 0xd0};

    /**
     * All lens commands start with (byte) 0xf4, which is -12 as an int, and only write forms are
     * defined; the second byte selects the operation.
     */
    public static final int[] CMD_WRITE_LENS_FOCUS = {(byte) 0xf4, (byte) 0x83};
    public static final int[] CMD_WRITE_LENS_SHIFT = {(byte) 0xf4, (byte) 0x81};
    public static final int[] CMD_WRITE_LENS_ZOOM = {(byte) 0xf4, (byte) 0x82};
    public static final int[] CMD_WRITE_LENS_CENTER = {(byte) 0xf4, (byte) 0x88};

    /**
     * For each CLO pair, the read's second byte is the write's with 0x80 set: 0x16 becomes 0x96,
     * 0x45 becomes 0xc5 and 0x46 becomes 0xc6. Lamp operation mode, 0x1a and 0x9a, follows the
     * same rule.
     */
    public static final int[] CMD_WRITE_CLO_STATUS = {0x76, 0x16};          // Set the CLO status
    public static final int[] CMD_READ_CLO_STATUS = {0x76, (byte) 0x96};    // Retrieve the CLO status
    public static final int[] CMD_WRITE_CLO_TARGET = {0x76, 0x45};          // Set the target light value for CLO
    public static final int[] CMD_READ_CLO_TARGET = {0x76, (byte) 0xc5};    // Retrieve the target light value for CLO
    public static final int[] CMD_WRITE_CLO_CALIBRATION = {0x76, 0x46, 0x01};           // Set CLO calibration
    public static final int[] CMD_READ_CLO_CALIBRATION = {0x76, (byte) 0xc6, 0x01};     // Retrieve CLO calibration
    /**
     * Lamp dimming uses the general 0x20 and 0x21 read-write leads with 0x0d, not the 0x76 lead of
     * the surrounding lamp commands.
     */
    public static final int[] CMD_WRITE_LAMP_DIMMING = {0x20, 0x0d};
    public static final int[] CMD_READ_LAMP_DIMMING = {0x21, 0x0d};

    public static final int[] CMD_READ_CLO_CURRENT = {0x76, (byte) 0xc0};
    public static final int[] CMD_PROJECTOR_READ_LAMPSTATUS = {0x6c};
    public static final int[] CMD_READ_LAMP_ACTUAL_CURRENT = {0x76, (byte) 0x9c};
    public static final int[] CMD_READ_LAMP_MINIMUM_CURRENT = {0x76, (byte) 0x9b};
    public static final int[] CMD_READ_LAMP_MAXIMUM_CURRENT = {0x76, (byte) 0x88};
    /**
     * CMD_READ_LAMP_ACTUAL_POWER_LPS is CMD_READ_LAMP_ACTUAL_POWER with 0x01 appended, so the
     * shorter array is a prefix of the longer.
     */
    public static final int[] CMD_READ_LAMP_ACTUAL_POWER_LPS = {0x76, (byte) 0x8f, 0x01};
    public static final int[] CMD_READ_LAMP_ACTUAL_POWER = {0x76, (byte) 0x8f};
    public static final int[] CMD_READ_LAMP_NOMINAL_POWER = {0x76, (byte) 0x94};
    public static final int[] CMD_READ_LAMP_MINIMUM_POWER = {0x76, (byte) 0x91};
    public static final int[] CMD_READ_LAMP_MAXIMUM_POWER = {0x76, (byte) 0x87};
    public static final int[] CMD_READ_LAMP_STR = {0x76, (byte) 0x8e};
    public static final int[] CMD_READ_LAMP_LRT = {0x76, (byte) 0x90};
    public static final int[] CMD_READ_LAMP_MAX_LRT = {0x76, (byte) 0x89};
    public static final int[] CMD_READ_LAMP_POWERMODE = {0x21, (byte) 0x98};
    public static final int[] CMD_WRITE_LAMP_POWERMODE = {0x20, (byte) 0x98};
    /**
     * The supported-mode check uses the 0x29 lead, as the CMD_INPUT_*_AVAILABLE checks and the
     * Art-Net configuration check do, with the same second byte as the power mode read and write.
     */
    public static final int[] CMD_CHECK_SUPPORTED_LAMP_POWERMODE = {0x29, (byte) 0x98};
    /**
     * The lamp power values are whole codes, not flags. CMD_LAMP_POWER_CLO (0x03) has the same
     * bits as NORMAL | ECONOMIC, and 0x13 contains 0x11, so compare with == rather than a mask
     * test.
     */
    public static final int CMD_LAMP_POWER_NORMAL = 0x01;
    public static final int CMD_LAMP_POWER_ECONOMIC = 0x02;
    public static final int CMD_LAMP_POWER_CLO = 0x03;
    public static final int CMD_LAMP_POWER_HIGH_ALTITUDE_NORMAL = 0x04;
    public static final int CMD_LAMP_POWER_HIGH_ALTITUDE_ECO = 0x05;
    public static final int CMD_LAMP_POWER_CLO_FROM_ECONOMIC = 0x06;
    public static final int CMD_LAMP_POWER_LONG_LIFE = 0x11;
    public static final int CMD_LAMP_POWER_CLO_FROM_LONG_LIFE = 0x13;
    public static final int[] CMD_READ_LAMP_OPERATIONMODE = {0x76, (byte) 0x9a};
    public static final int[] CMD_WRITE_LAMP_OPERATIONMODE = {0x76, 0x1a};
    public static final int[] CMD_READ_LAMP_VERSION = {0x76, (byte) 0x85};
    public static final int[] CMD_READ_LAMP_SERIAL_NUMBER = {0x76, (byte) 0x86};
    public static final int[] CMD_READ_LAMP_ARTICLE_NUMBER = {0x76, (byte) 0x84};
    public static final int[] CMD_READ_LAMP_INITIAL_LUMENS = {0x76, (byte) 0x93};
    public static final int[] CMD_READ_LAMP_RUNTIME_MESSAGE = {0x76, (byte) 0x8b};
    public static final int[] CMD_READ_LAMP_RUNTIME_WARNING = {0x76, (byte) 0x8c};
    public static final int[] CMD_READ_LAMP_RUNTIME_AUTOSHUTDOWN = {0x76, (byte) 0x8d};
    /**
     * CMD_READ_LAMP_ON holds the same bytes as CMD_READ_LAMP_OPERATIONMODE, so the two names send
     * an identical request.
     */
    public static final int[] CMD_READ_LAMP_ON = {0x76, (byte) 0x9a};
    public static final int[] CMD_WRITE_LAMP_STATUS = {0x76, 0x1a};  // ==> CMD_WRITE_LAMP_OPERATIONMODE
    public static final int[] CMD_READ_LAMP_STATUS = {0x67, 0x40};   // ==> CMD_READ_PROJECTOR_STATUS_MODE

    // Profiles and network configuration
    public static final int[] CMD_WRITE_PROFILE = {(byte) 0xbd, (byte) 0xc0};
    /**
     * The profile commands share the (byte) 0xbd lead with the image load setting and file
     * commands. The profile write has the 0x80 bit set in its second byte, and the profile reads
     * do not.
     */
    public static final int[] CMD_READ_PROFILE_COUNT = {(byte) 0xbd, 0x42};
    public static final int[] CMD_READ_PROFILE_ENTRY = {(byte) 0xbd, 0x41};
    public static final int[] CMD_WRITE_NETWORK_CONFIGURATION = {0x11, (byte) 0x81};
    public static final int[] CMD_READ_NETWORK_CONFIGURATION = {0x11, 0x01};
    /**
     * The Art-Net support check is the 0x29 check lead, followed by the network configuration read
     * bytes 0x11 0x01, followed by 0x02.
     */
    public static final int[] CMD_CHECK_SUPPORTED_NETWORK_CONFIGURATION_ARTNET = {0x29, 0x11, 0x01, 0x02};

    public static final int[] CMD_READ_ORIENTATION = {0x21, 0x24};
    public static final int[] CMD_WRITE_ORIENTATION = {0x20, 0x24};
    /**
     * The table and ceiling codes use only bits 0x40 and 0x80, with 0xc0 being both, and the auto
     * codes use 0x01 and 0x02. Rear table is 0x00, so a bit test cannot detect it; compare with
     * ==.
     */
    public static final int CMD_IMAGE_ORIENTATION_FRONT_TABLE = 0x40;
    public static final int CMD_IMAGE_ORIENTATION_FRONT_CEILING = 0x80;
    public static final int CMD_IMAGE_ORIENTATION_REAR_TABLE = 0x00;
    public static final int CMD_IMAGE_ORIENTATION_REAR_CEILING = 0xc0;
    public static final int CMD_IMAGE_ORIENTATION_AUTO_FRONT = 0x01;
    public static final int CMD_IMAGE_ORIENTATION_AUTO_REAR = 0x02;

    // PATTERN
    public static final int[] CMD_READ_PATTERN = {0x41, (byte) 0xc1};
    public static final int[] CMD_WRITE_PATTERN = {0x41, (byte) 0xc0};


    // INPUTCONTROL
    public static final int[] CMD_INPUT_WRITE_SELECT_SLOT = {0x31};
    /**
     * The select commands pair an odd write with the next even read: 0x31 and 0x32 for the slot,
     * 0x33 and 0x34 for the input. The input data reads below extend 0x34.
     */
    public static final int[] CMD_INPUT_READ_SELECT_SLOT = {0x32};
    public static final int[] CMD_INPUT_WRITE_SELECT_INPUT = {0x33};
    public static final int[] CMD_INPUT_READ_SELECT_INPUT = {0x34};
    public static final int[] CMD_INPUT_READ_INPUT_DATA = new int[]{0x34, 0x03, 0x03};
    /**
     * CMD_INPUT_READ_INPUT_MODE_DATA holds the same bytes as CMD_INPUT_READ_INPUT_MODE further
     * down.
     */
    public static final int[] CMD_INPUT_READ_INPUT_MODE_DATA = new int[]{0x34, 0x01, 0x01};
    public static final int[] CMD_INPUT_READ_ACTIVE_FILE = new int[]{(byte) 0xc5};
    /**
     * Each availability check is 0x29 followed by the second byte of the matching read and write:
     * contrast 0x01, brightness 0x02, saturation 0x03, tint 0x04, sharpness 0x05, phase 0x06 and
     * noise reduction 0x73.
     */
    public static final int[] CMD_INPUT_CONTRAST_AVAILABLE = new int[]{0x29, 0x01};
    public static final int[] CMD_INPUT_BRIGHTNESS_AVAILABLE = new int[]{0x29, 0x02};
    public static final int[] CMD_INPUT_PHASE_AVAILABLE = new int[]{0x29, 0x06};
    public static final int[] CMD_INPUT_SHARPNESS_AVAILABLE = new int[]{0x29, 0x05};
    public static final int[] CMD_INPUT_SATURATION_AVAILABLE = new int[]{0x29, 0x03};
    public static final int[] CMD_INPUT_NOISEREDUCTION_AVAILABLE = new int[]{0x29, 0x73};
    public static final int[] CMD_INPUT_TINT_AVAILABLE = new int[]{0x29, 0x04};
    /**
     * The viewport read carries a fourth value, 0x13, that the write lacks. The auto-align command
     * shares 0x20 and 0x9E with the auto-adjust commands further up.
     */
    public static final int[] CMD_INPUT_READ_VIEWPORT = {0x21, (byte) 0x8E, 0x00, 0x13};
    public static final int[] CMD_INPUT_WRITE_VIEWPORT = {0x20, (byte) 0x8E, 0x00};
    public static final int[] CMD_INPUT_AUTOALIGN_VIEWPORT = {0x20, (byte) 0x9E, 0x00};
    public static final int[] CMD_INPUT_READ_INPUT_MODES = {0x35, 0x00};
    public static final int[] CMD_INPUT_READ_INPUT_MODE = new int[]{0x34, 0x01, 0x01};
    // Color Related
    public static final int[] CMD_INPUT_READ_COLOR_TEMPERATURE = new int[]{0x21, 0x45};
    /**
     * The colour temperature red and blue writes hold the same bytes as the colour balance red and
     * blue writes. The _SAVE_1 array uses the 0x28 lead, as CMD_LAYOUT_SAVE and CMD_SAVE_P7_TCGD
     * do.
     */
    public static final int[] CMD_INPUT_WRITE_COLOR_TEMPERATURE = new int[]{0x20, 0x45};
    public static final int[] CMD_INPUT_WRITE_COLOR_TEMP_RED = new int[]{0x20, 0x43};
    public static final int[] CMD_INPUT_WRITE_COLOR_TEMP_BLUE = new int[]{0x20, 0x44};
    public static final int[] CMD_INPUT_WRITE_COLOR_TEMPERATURE_SAVE_1 = new int[]{0x28, 0x45};
    public static final int[] CMD_INPUT_WRITE_COLOR_BALANCE_RED = new int[]{0x20, 0x43};
    public static final int[] CMD_INPUT_WRITE_COLOR_BALANCE_BLUE = new int[]{0x20, 0x44};
    public static final int[] CMD_INPUT_READ_COLOR_BALANCE_RED = new int[]{0x21, 0x43};
    public static final int[] CMD_INPUT_READ_COLOR_BALANCE_BLUE = new int[]{0x21, 0x44};

    public static final int[] CMD_INPUT_READ_NATIVE_RESOLUTION = new int[]{0x21, 0x00};
    /**
     * The native resolution write is 0x22 0x01, not the 0x20 0x00 that the read-write pattern
     * would give from its read 0x21 0x00.
     */
    public static final int[] CMD_INPUT_WRITE_NATIVE_RESOLUTION = new int[]{0x22, 0x01};

    // P7

    public static final int[] CMD_READ_P7_MCGD = new int[]{0x21, (byte) 0x97, 0x01, 0x00};
    /**
     * CMD_READ_P7_TCGD_1 and _2 are identical. _3 drops the last 0x00 and _4 appends 0x01. The
     * MCGD read differs from the TCGD reads only in the third value, 0x01 versus 0x00.
     */
    public static final int[] CMD_READ_P7_TCGD_1 = new int[]{0x21, (byte) 0x97, 0x00, 0x00};
    public static final int[] CMD_READ_P7_TCGD_2 = new int[]{0x21, (byte) 0x97, 0x00, 0x00};
    public static final int[] CMD_READ_P7_TCGD_3 = new int[]{0x21, (byte) 0x97, 0x00};
    public static final int[] CMD_READ_P7_TCGD_4 = new int[]{0x21, (byte) 0x97, 0x00, 0x00, 0x01};
    public static final int[] CMD_SAVE_P7_TCGD = new int[]{0x28, (byte) 0x97, 0x00, 0x00};
    public static final int[] CMD_WRITE_P7_TCGD = new int[]{0x20, (byte) 0x97, 0x00, 0x00};
    public static final int[] CMD_WRITE_P7_TCGD_3 = new int[]{0x20, (byte) 0x97, 0x00};

    /**
     * The seven colour indexes each give Y as X plus one, and each colour's X is three above the
     * previous one: 0x01, 0x04, 0x07, 0x0A, 0x0D, 0x10, 0x13. For example, white Y is 0x13 + 1 =
     * 0x14. The values in between, 0x03, 0x06 and so on, have no name here.
     */
    public static final int CMD_P7_RED_X = 0x01;
    public static final int CMD_P7_RED_Y = 0x02;
    public static final int CMD_P7_GREEN_X = 0x04;
    public static final int CMD_P7_GREEN_Y = 0x05;
    public static final int CMD_P7_BLUE_X = 0x07;
    public static final int CMD_P7_BLUE_Y = 0x08;
    public static final int CMD_P7_MAGENTA_X = 0x0A;
    public static final int CMD_P7_MAGENTA_Y = 0x0B;
    public static final int CMD_P7_CYAN_X = 0x0D;
    public static final int CMD_P7_CYAN_Y = 0x0E;
    public static final int CMD_P7_YELLOW_X = 0x10;
    public static final int CMD_P7_YELLOW_Y = 0x11;
    public static final int CMD_P7_WHITE_X = 0x13;
    public static final int CMD_P7_WHITE_Y = 0x14;

    /**
     * The enable pair shares the 0x97 P7 lead with the TCGD commands and uses 0x04 as its third
     * value.
     */
    public static final int[] CMD_WRITE_P7_TCGD_ENABLE = new int[]{0x20, (byte) 0x97, 0x04};  // Enables or disables TCGD or MCGD
    public static final int[] CMD_READ_P7_TCGD_ENABLE = new int[]{0x21, (byte) 0x97, 0x04};   // Used this to obtain information if TCGD or MCGD are active

    /**
     * Like the factory restore and formatter reset, this command starts with 0x00 rather than a
     * 0x20 or 0x21 lead.
     */
    public static final int[] PRIVATE_CMD_READ_WRITE_P7_PRIM_UNCORRECTED = new int[]{0x00, (byte) 0xc2};


    // LAYOUT
    public static final int[] CMD_LAYOUT_READ_OUTPUTWINDOW = new int[]{0x21, (byte) 0x8d, 0x00, 0x07};    // read output window position/size
    /**
     * The layout commands share (byte) 0x8d, and the third value picks the target: 0x00 output
     * window, 0x80 input window, 0x40 window status, 0x90 border and 0x16 native. The reads add a
     * fourth value, such as 0x07, 0x87, 0x43, 0x41 or 0x17.
     */
    public static final int[] CMD_LAYOUT_WRITE_OUTPUTWINDOW = new int[]{0x20, (byte) 0x8d, 0x00};    // write output window position/size
    /**
     * CMD_LAYOUT_READ_INPUTWINDOW holds the same bytes as CMD_LAYOUT_READ_IMAGE. Its write twin
     * keeps both trailing values, (byte) 0x80 and (byte) 0x87.
     */
    public static final int[] CMD_LAYOUT_READ_INPUTWINDOW = new int[]{0x21, (byte) 0x8d, (byte) 0x80, (byte) 0x87};    // read input window position/size
    public static final int[] CMD_LAYOUT_WRITE_INPUTWINDOW = new int[]{0x20, (byte) 0x8d, (byte) 0x80, (byte) 0x87};    // write input window position/size
    public static final int[] CMD_LAYOUT_WRITE_OUTPUTWINDOW_STATUS = new int[]{0x20, (byte) 0x8d, 0x40};  // enable/disable output window
    public static final int[] CMD_LAYOUT_READ_OUTPUTWINDOW_STATUS = new int[]{0x21, (byte) 0x8d, 0x40, 0x43};
    /**
     * CMD_LAYOUT_READ_ALL_WINDOW is the two-value prefix that every layout read in this block
     * extends.
     */
    public static final int[] CMD_LAYOUT_READ_ALL_WINDOW = new int[]{0x21, (byte) 0x8d};
    public static final int[] CMD_LAYOUT_READ_OUTPUTWINDOW_BORDER = new int[]{0x21, (byte) 0x8d, (byte) 0x90};
    /**
     * The border on and off writes are complete five-value commands that differ only in the last
     * value, 0x01 or 0x00.
     */
    public static final int[] CMD_LAYOUT_WRITE_OUTPUTWINDOW_BORDER_ON = new int[]{0x20, (byte) 0x8d, (byte) 0x90, 0x0, 0x01};
    public static final int[] CMD_LAYOUT_WRITE_OUTPUTWINDOW_BORDER_OFF = new int[]{0x20, (byte) 0x8d, (byte) 0x90, 0x0, 0x00};
    /**
     * The active layout read, load and save share 0x90 under the 0x21, 0x20 and 0x28 leads.
     */
    public static final int[] CMD_LAYOUT_ACTIVE_FILE = new int[]{0x21, (byte) 0x90}; // Active layout number
    public static final int[] CMD_LAYOUT_LOAD = new int[]{0x20, (byte) 0x90};
    public static final int[] CMD_LAYOUT_SAVE = new int[]{0x28, (byte) 0x90};
    public static final int[] CMD_LAYOUT_WRITE_INPUT_WINDOW = new int[]{0x20, (byte) 0x8f, 0x00};
    /**
     * Both window arrays lead with (byte) 0x8f, and their second values, (byte) 0x88 and 0x08,
     * differ only in the 0x80 bit.
     */
    public static final int[] CMD_LAYOUT_WINDOW_PREFIX = new int[]{(byte) 0x8f, (byte) 0x88};
    public static final int[] CMD_READ_WINDOW_SELECTED = new int[]{(byte) 0x8f, 0x08};
    public static final int[] CMD_LAYOUT_READ_WINDOW_ENABLED = new int[]{0x21, (byte) 0x8d, 0x40, 0x41};
    public static final int[] CMD_LAYOUT_WRITE_WINDOW_ENABLED = new int[]{0x20, (byte) 0x8d, 0x40};
    public static final int[] CMD_LAYOUT_READ_IMAGE = new int[]{0x21, (byte) 0x8d, (byte) 0x80, (byte) 0x87};
    public static final int[] CMD_LAYOUT_WRITE_WINDOW_NATIVE = new int[]{0x20, (byte) 0x8d, 0x16};
    public static final int[] CMD_LAYOUT_READ_WINDOW_NATIVE = new int[]{0x21, (byte) 0x8d, 0x16, 0x17};


    // IMAGE CONTROL
    public static final int[] CMD_BLANK_WRITE_TOP = new int[]{0x20, 0x4c};
    /**
     * The blanking edges use consecutive second bytes: 0x4c top, 0x4d bottom, 0x4e left and 0x4f
     * right, each with a 0x20 write and a 0x21 read.
     */
    public static final int[] CMD_BLANK_READ_TOP = new int[]{0x21, 0x4c};
    public static final int[] CMD_BLANK_WRITE_BOTTOM = new int[]{0x20, 0x4d};
    public static final int[] CMD_BLANK_READ_BOTTOM = new int[]{0x21, 0x4d};
    public static final int[] CMD_BLANK_WRITE_LEFT = new int[]{0x20, 0x4e};
    public static final int[] CMD_BLANK_READ_LEFT = new int[]{0x21, 0x4e};
    public static final int[] CMD_BLANK_WRITE_RIGHT = new int[]{0x20, 0x4f};
    public static final int[] CMD_BLANK_READ_RIGHT = new int[]{0x21, 0x4f};

    /**
     * The size commands split on the third value, 0x00 to 0x03 for top, bottom, left and right.
     * Only WRITE_TOP casts 0x83, so it holds -125 while the others hold 131; masking each element
     * with 0xFF gives 0x83 for all eight.
     */
    public static final int[] CMD_SCENERGIX_SIZE_WRITE_TOP = new int[]{0x20, (byte) 0x83, 0x00};
    public static final int[] CMD_SCENERGIX_SIZE_READ_TOP = new int[]{0x21, 0x83, 0x00};
    public static final int[] CMD_SCENERGIX_SIZE_WRITE_BOTTOM = new int[]{0x20, 0x83, 0x01};
    public static final int[] CMD_SCENERGIX_SIZE_READ_BOTTOM = new int[]{0x21, 0x83, 0x01};
    public static final int[] CMD_SCENERGIX_SIZE_WRITE_LEFT = new int[]{0x20, 0x83, 0x02};
    public static final int[] CMD_SCENERGIX_SIZE_READ_LEFT = new int[]{0x21, 0x83, 0x02};
    public static final int[] CMD_SCENERGIX_SIZE_WRITE_RIGHT = new int[]{0x20, 0x83, 0x03};
    public static final int[] CMD_SCENERGIX_SIZE_READ_RIGHT = new int[]{0x21, 0x83, 0x03};

    public static final int[] CMD_SCENERGIX_STATUS_READ = new int[]{0x21, 0x82};
    public static final int[] CMD_SCENERGIX_STATUS_WRITE = new int[]{0x20, 0x82};

    /**
     * The status value 0x03 includes the 0x01 bit of STATUS_ON, so a mask test for 0x01 matches
     * both; compare with == to tell the two apart.
     */
    public static final int CMD_BYTE_SCENERGIX_STATUS_OFF = 0x00;
    public static final int CMD_BYTE_SCENERGIX_STATUS_ON = 0x01;
    public static final int CMD_BYTE_SCENERGIX_STATUS_ON_WITH_ALIGNMENTLINES = 0x03;

    public static final int[] CMD_SCENERGIX_BLACK_LEVEL_READ_RED = new int[]{0x21, 0x84, 0x00};
    public static final int[] CMD_SCENERGIX_BLACK_LEVEL_WRITE_RED = new int[]{0x20, 0x84, 0x00};
    public static final int[] CMD_SCENERGIX_BLACK_LEVEL_READ_GREEN = new int[]{0x21, 0x84, 0x01};
    public static final int[] CMD_SCENERGIX_BLACK_LEVEL_WRITE_GREEN = new int[]{0x20, 0x84, 0x01};
    public static final int[] CMD_SCENERGIX_BLACK_LEVEL_READ_BLUE = new int[]{0x21, 0x84, 0x02};
    public static final int[] CMD_SCENERGIX_BLACK_LEVEL_WRITE_BLUE = new int[]{0x20, 0x84, 0x02};

    public static final int[] CMD_DISPLAY_COLOR_DISABLE_READ = new int[]{0x21, 0x9b};
    public static final int[] CMD_DISPLAY_COLOR_DISABLE_WRITE = new int[]{0x20, 0x9b};

    public static final int[] CMD_KEYSTONE_READ = new int[]{0x21, 0x50};
    public static final int[] CMD_KEYSTONE_WRITE = new int[]{0x20, 0x50};

    /**
     * The file commands are uncast, so 0xbd is 189 here, while the profile commands hold (byte)
     * 0xbd as -67; masking with 0xFF gives the same byte. The create, load and suggest commands
     * carry a trailing 0x01.
     */
    public static final int[] CMD_FILE_DELETE = new int[]{0xbd, 0xc6};
    public static final int[] CMD_FILE_RENAME = new int[]{0xbd, 0xc4};
    public static final int[] CMD_FILE_SAVE = new int[]{0xbd, 0x86};
    public static final int[] CMD_FILE_CREATE = new int[]{0xbd, 0x84, 0x01};
    public static final int[] CMD_FILE_LOAD = new int[]{0xbd, 0x82, 0x01};
    public static final int[] CMD_FILE_SUGGEST = new int[]{0xbd, 0x03, 0x01};

    // Wall control
    public static final int[] CMD_READ_PANEL_SIZE = {0xf0, 0x01};

    // image control
    public static final int[] CMD_ASPECTRATIO_READ = {0x21, 0x0b, 0xc0};
    /**
     * Aspect ratio commands are uncast and split on the third value: 0xc0 for the ratio, 0xc1 for
     * width and 0xc2 for height, which are 192 to 194 as ints.
     */
    public static final int[] CMD_ASPECTRATIO_WRITE = {0x20, 0x0b, 0xc0};
    public static final int[] CMD_ASPECTRATIO_READ_WIDTH = {0x21, 0x0b, 0xc1};
    public static final int[] CMD_ASPECTRATIO_READ_HEIGHT = {0x21, 0x0b, 0xc2};
    public static final int[] CMD_ASPECTRATIO_CUSTOM_WRITE_WIDTH = {0x20, 0x0b, 0xc1};
    public static final int[] CMD_ASPECTRATIO_CUSTOM_WRITE_HEIGHT = {0x20, 0x0b, 0xc2};

    // DIAGNOSTICS
    public static final int[] CMD_DIAGNOSTICS_READ_STATUS = {(byte) 0x81, 0x03};
    /**
     * Both diagnostics reads share the (byte) 0x81 lead, which is -127 as an int, and differ only
     * in 0x03 versus 0x05.
     */
    public static final int[] CMD_DIAGNOSTICS_READ_ERRORS = {(byte) 0x81, 0x05};


    // DMX
    public static final int[] CMD_DMX_READ_ADDRESS = {0x57, 0x40};
    /**
     * Each DMX write is its read plus one in the second byte: 0x40 and 0x41, 0x42 and 0x43, 0x44
     * and 0x45, 0x48 and 0x49.
     */
    public static final int[] CMD_DMX_WRITE_ADDRESS = {0x57, 0x41};
    public static final int[] CMD_DMX_READ_PRIORITY = {0x57, 0x48};
    public static final int[] CMD_DMX_WRITE_PRIORITY = {0x57, 0x49};
    public static final int[] CMD_DMX_READ_MODE = {0x57, 0x42};
    public static final int[] CMD_DMX_WRITE_MODE = {0x57, 0x43};
    public static final int[] CMD_DMX_READ_UNIVERSE = {0x57, 0x44};
    public static final int[] CMD_DMX_WRITE_UNIVERSE = {0x57, 0x45};

    // Hardware Info (Firmware)
    public static final int[] CMD_READ_ARTICLE_NBR_PROD_DATE = {0x12, 0x0};

    // other
    public static final int DATA_ANSWER_SUCCESS = 0x01;
    /**
     * These success values are compared whole: 0x01 means success and 0x00 means no success.
     */
    public static final int DATA_ANSWER_NO_SUCCESS = 0x00;
    /**
     * The seven DATA_MSK values are distinct single bits from 0x01 to 0x40, tested with (value &
     * mask) != 0. For example, a value of 0x41 has PROJECTOR_ON and LAMP_ON set and every other
     * flag clear.
     */
    public static final int DATA_MSK_PROJECTOR_ON = 0x01;
    public static final int DATA_MSK_TEXT_ON = 0x02;
    public static final int DATA_MSK_VIDEO_MUTE = 0x04;
    public static final int DATA_MSK_PICTURE_FREEZE = 0x08;
    public static final int DATA_MSK_800_PERIPHERAL_CONNECTED = 0x10;
    public static final int DATA_MSK_ALTERNATIVE_CONTENT = 0x20;
    public static final int DATA_MSK_LAMP_ON = 0x40;

    // For security keys
    public static final int[] CMD_READ_SECURE_KEY = new int[]{0x77, 0x06};
    /**
     * CMD_SECURE_INDICATOR is typed byte, unlike the int constants, so it compares directly with a
     * byte taken from a buffer; widened to an int it is -8.
     */
    public static final byte CMD_SECURE_INDICATOR = (byte) 0xf8;

    // Lamp properties
    public static final int[] CMD_READ_LAMP_MODULE_ARTICLE_NUMBER = new int[]{0x76, (byte) 0xa1};
    /**
     * The lamp module article and serial reads sit under the 0x76 lamp lead with (byte) 0xa1 and
     * (byte) 0xa2.
     */
    public static final int[] CMD_READ_LAMP_MODULE_SERIAL_NUMBER = new int[]{0x76, (byte) 0xa2};

    // Purity calibration
    public static final int[] CMD_WRITE_PURITY_VALUES = new int[]{0x0f, 0x00};

    // Freeze
    public static final int[] CMD_READ_FREEZE = new int[]{0x21, 0x23};
    /**
     * Freeze state shares 0x23 across three leads: 0x21 to read, 0x26 to unfreeze and 0x27 to
     * freeze.
     */
    public static final int[] CMD_WRITE_UNFREEZE = new int[]{0x26, 0x23};
    public static final int[] CMD_WRITE_FREEZE = new int[]{0x27, 0x23};

    /**
     * Five labels for the shape of a reply payload. As an enum nested in an interface, it is
     * implicitly public and static, so it is reached as Barco_LCDDLP_Constants.ReturnType or
     * unqualified by implementers.
     */
    public static enum ReturnType {
        None, Bytes, Number, CString, PascalString
    }

}
