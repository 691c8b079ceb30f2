/*
 * Wraps a native library that controls the device hardware: a byte-frame command protocol, RGB
 * LEDs, video levels, audio gains and routing, a watchdog and identity strings. Most protocol
 * methods first call OSD_SET_CMD. They then fill the shared wdata buffer with DEV_SEL, a command
 * byte, a data-start byte and any payload, and pass it with wlen to CMD_WRITE_DATA, or to
 * CMD_READ_DATA with an expected reply length rlen. Fixed reply positions are decoded into
 * booleans, ints or call-state codes. Every call reuses the instance fields wdata, wlen and rlen,
 * so one instance must not send frames from several threads at once. The remaining methods pass
 * straight through to native functions or send Android broadcasts.
 */
package it.velreria.vimar.doorentry.natives;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.File;

public class VimarApiDoorEntry {
	
    /**
     * Log tag built from the simple class name in upper case; only the mic and AXO volume setters
     * log with it.
     */
    private static String TAG = VimarApiDoorEntry.class.getSimpleName().toUpperCase();
	private static long mInterval = 0;
	
	/**
	 * Static, so it is shared by every instance; each protocol method overwrites it with the
	 * boolean returned by OSD_SET_CMD just before building its frame.
	 */
	private static boolean    result;
	
	// DATA PROTOCOL Command list
	private static byte DEV_SEL = (byte)0xAA;
	
	private static byte CMD_GET_IDN_DEVTYPE = (byte)0x01;
	private static byte CMD_GET_IDN_COMTYPE = (byte)0x03;
	private static byte CMD_SET_IDN_COMSTOP = (byte)0x04;
	private static byte CMD_GET_IDN_COMSTOP = (byte)0x05;
	
	private static byte CMD_SET_VC_CMD = (byte)0x06;
	private static byte CMD_GET_VC_CMD = (byte)0x07;
	
	private static byte CMD_GET_DOOR_STATUS = (byte)0x5A;
	
	private static byte CMD_SET_INT_CALL = (byte)0x08;
	private static byte CMD_GET_INT_CALL = (byte)0x09;
	
	private static byte CMD_SET_TLC_ON = (byte)0x0A;
	private static byte CMD_GET_TLC_ON = (byte)0x0B;
	
	private static byte CMD_SET_TLC_ON_MC = (byte)0x20;
	private static byte CMD_GET_TLC_ON_MC = (byte)0x21;
	
	private static byte CMD_SET_TVC_ONOFFAV_MC = (byte)0x22;
	private static byte CMD_GET_TVC_ONOFFAV_MC = (byte)0x23;
	
	private static byte CMD_SET_TVC_CHANNEL_MC = (byte)0x0E;
	private static byte CMD_GET_TVC_CHANNEL_MC = (byte)0x0F;
	
	private static byte CMD_SET_TVC_CYCLEV_MC = (byte)0x12;
	private static byte CMD_GET_TVC_CYCLEV_MC = (byte)0x13;
	
	private static byte CMD_SET_TVC_CYCLE_TIME = (byte)0x1C;
	private static byte CMD_GET_TVC_CYCLE_TIME = (byte)0x1D;
	
	private static byte CMD_SET_TVC_SHUTOFF_TIME = (byte)0x1E;
	private static byte CMD_GET_TVC_SHUTOFF_TIME = (byte)0x1F;
	
	private static byte CMD_SET_VIMAR_DEVTYPE = (byte)0x30;
	private static byte CMD_GET_VIMAR_DEVTYPE = (byte)0x31;
	
	private static byte CMD_SET_KEYB_MODE = (byte)0x32;
	private static byte CMD_GET_KEYB_MODE = (byte)0x33;
	
	private static byte CMD_CMD_KEYB = (byte)0x58;
	
	private static byte CMD_SET_AUDIO_ONOFF = (byte)0x34;
	private static byte CMD_GET_AUDIO_ONOFF = (byte)0x35;
	
	private static byte CMD_SET_VIDEO_BRIGHTNESS = (byte)0x36;
	private static byte CMD_SET_VIDEO_BRIGHT_UPDOWN = (byte)0x37;
	private static byte CMD_GET_VIDEO_BRIGHTNESS = (byte)0x38;
	private static byte CMD_SET_VIDEO_CONTRAST = (byte)0x39;
	private static byte CMD_SET_VIDEO_CONTRAST_UPDOWN = (byte)0x3A;
	private static byte CMD_GET_VIDEO_CONTRAST = (byte)0x3B;
	private static byte CMD_SET_VIDEO_COLOR = (byte)0x3C;
	private static byte CMD_SET_VIDEO_COLOR_UPDOWN = (byte)0x3D;
	private static byte CMD_GET_VIDEO_COLOR = (byte)0x3E;
	private static byte CMD_SET_VOL_FI = (byte)0x3F;
	private static byte CMD_SET_VOL_FI_UPDOWN = (byte)0x40;
	private static byte CMD_GET_VOL_FI = (byte)0x41;
	private static byte CMD_SET_VOL_FE = (byte)0x42;
	private static byte CMD_SET_VOL_FE_UPDOWN = (byte)0x43;
	private static byte CMD_GET_VOL_FE = (byte)0x44;
	private static byte CMD_SET_VOL_SOUND = (byte)0x45;
	private static byte CMD_SET_VOL_SOUNS_UPDOWN = (byte)0x46;
	private static byte CMD_GET_VOL_SOUND = (byte)0x47;
	private static byte CMD_CMD_RESET = (byte)0x56;
	private static byte CMD_VERIFY_RESET = (byte)0x57;
	private static byte CMD_SET_SOUND_TARGA = (byte)0x48;
	private static byte CMD_GET_SOUND_TARGA = (byte)0x49;
	private static byte CMD_SET_SOUND_FUORIPORTA = (byte)0x4A;
	private static byte CMD_GET_SOUND_FUORIPORTA = (byte)0x4B;
	private static byte CMD_SET_SOUND_INTERCOM = (byte)0x4C;
	private static byte CMD_GET_SOUND_INTERCOM = (byte)0x4D;
	private static byte CMD_SET_USER_ABSENT = (byte)0x50;
	private static byte CMD_GET_USER_ABSENT = (byte)0x51;
	private static byte CMD_SET_DISABLE_BELL = (byte)0x52;
	private static byte CMD_GET_DISABLE_BELL = (byte)0x53;
	private static byte CMD_SET_MUTE = (byte)0x54;
	private static byte CMD_GET_MUTE = (byte)0x55;
	private static byte CMD_CMD_CONFIG = (byte)0x4E; 
	
	// DATA PROTOCOL data start list
	private static byte DAT_START_00 = 0x00; 
	private static byte DAT_START_01 = 0x01;
	private static byte DAT_START_02 = 0x02;
	private static byte DAT_START_03 = 0x03;
	private static byte DAT_START_04 = 0x04;
	
	/**
	 * Read requests put this marker at index 2 and send no payload, so every read request has wlen
	 * 3.
	 */
	private static byte DAT_START_AB = (byte)0xAB;
	
    
    /*
     * public static final Call State value
     */

    public final static int BAD_VALUES              = -1;
    public final static int VIDEO_DOOR_ENTRY_CALL   = 0;
    public final static int AUDIO_DOOR_ENTRY_CALL   = 1;
    public final static int INTERCOM_CALL           = 2;
    public final static int CENTRAL_UNIT_CALL       = 3;
    public final static int LANDING_DOORBELL_CALL   = 4;
    public final static int VIDEO_AUTO_ACTIVATION   = 5;
    public final static int CCTV_AUTO_ACTIVATION    = 6;
    public final static int INTERCOM_VIDEO_CALL     = 7;
    public final static int LANDING_VIDEO_CALL      = 8;
    public final static int LANDING_AUDIO_CALL      = 9;
    public final static int DOOR_OPEN               = 10;
    public final static int DOOR_CLOSED             = 11;
    public final static int AUDIO_CONNECTED         = 12;
    public final static int BUSY                    = 15;
    public final static int COMMUNICATION_END       = 16;
    
    /*
     *  Write data
     *  first data : DEV_SEL ( 0xAA )
     * **/
    private static native byte[] CMD_WRITE_DATA(byte[] writeData, int writeLength);

    /*
     *  Read data
     *  
     * **/
    private static native byte[] CMD_READ_DATA(byte[] writeData, int writeLength, int readLength);
    
    /**
     * Called before every protocol frame in this class except the one sent by cmdReset; its result
     * only goes into the static result field.
     */
    private static native boolean OSD_SET_CMD();
    
    // led red get level
    private static native int LED_R_GET_LEVEL();
  
    // led red set level
    private static native int LED_R_SET_LEVEL(int level);

    // led GREEN get level
    private static native int LED_G_GET_LEVEL();

    // led GREEN set level
    private static native int LED_G_SET_LEVEL(int level);
    
    // led BLUE get level
    private static native int LED_B_GET_LEVEL();
  
    // led BLUE set level
    private native int LED_B_SET_LEVEL(int level);    
    
    // so 파일로 부터 video brightness를 반환 한다.
    // return value : brightness value
    // so func name : VIDEO_GET_BRIGHTNESS
    private static native int VIDEO_GET_BRIGHTNESS();
    
    // so 파일로 부터 video brightness를 설정한다.
    // parameter : levaue
    // so func name : VIDEO_SET_BRIGHTNESS
    private static native int VIDEO_SET_BRIGHTNESS(int level);
    
    // so 파일로 부터 video contrast를 반환한다.
    // return value : contrast value
    // so func name : VIDEO_GET_CONTRAST
    private static native int VIDEO_GET_CONTRAST();
    
    // so 파일로 부터 video contrast를 설정한다.
    // parameter : levaue
    // so func name : VIDEO_SET_CONTRAST
    private static native int VIDEO_SET_CONTRAST(int level);
    
    // so 파일로 부터 video u-gain을 반환한다.
    // parameter : none
    // return val : ugain value
    // so func : VIDEO_GET_U_GAIN
    private static native int VIDEO_GET_U_GAIN();
    
    // so 파일로 부터 video u-gain을 설정한다.
    // parameter : levaue
    // so func name : VIDEO_SET_U_GAIN
    private static native int VIDEO_SET_U_GAIN(int level);
    
    // so 파일로 부터 video v-gain을 반환한다.
    // parameter : none
    // return val : vgain value
    // so func : VIDEO_GET_V_GAIN
    private static native int VIDEO_GET_V_GAIN();
    
    // so 파일로 부터 video v-gain을 설정한다.
    // parameter : levaue
    // so func name : VIDEO_SET_V_GAIN
    private static native int VIDEO_SET_V_GAIN(int level);
    
    // so 파일로 부터 mac addr 값을 반환함
    // parameter : none
    // return val : mac address
    private static native String read_mac_address();
    
    // so 파일로 부터 serial number를 반환함
    // parameter : none
    // return val : serial number
    private static native String read_serialnumber();
    
    // so 파일로 부터 VTS10 hardware version을 반환함
    private static native String READ_VTS10_HW_VER();
	
    // set mic1 volume
    private static native int SET_MIC1_VOLUME(int volume);
	
    //set mic2 volume
    private static native int SET_MIC2_VOLUME(int volume);
	
    //set axo volume
    private static native int SET_AXO_VOLUME(int volume);
    
    // watchdog enable
    private static native boolean WATCHDOG_ENABLE(int enable);
    
    //set spk volume
    private static native int SET_SPK_VOLUME(int volume);
    
    //set axo dac volume
    private static native int SET_AXO_DAC_VOLUME(int volume);

    // sound path to door entry
    // parameter
    //  0 (off)
    //  1 (on)
    private static native int SOUND_PATH_TO_DOOR_ENTRY(int enable);
    
    // sound path to room
    // parameter
    //  0 (off)
    //  1 (on)
    private static native int SOUND_PATH_TO_ROOM(int enable);
    
    /**
     * Loads the native library; every native method here needs it loaded first. A later
     * construction calls loadLibrary again, which the JVM ignores for a library that is already
     * loaded. The static hex helpers do not depend on it.
     */
    public VimarApiDoorEntry(){
        try {
            System.loadLibrary("vimarjni");
      }
      catch (Exception e) 
          {
          }
    };
    
    /**
     * hex to byte
     * @param hex
     * @return
     */
    public static byte[] hexToByteArray(String hex){
        byte[] ba;
        if (hex == null || hex.length() == 0) {
            return null;
        }

        ba = new byte[hex.length() / 2];

        for (int i = 0; i < ba.length; i++){
            ba[i] = (byte)Integer.parseInt(hex.substring(2*i, 2*i+2), 16);
        }

    return ba;
    }
    
    /**
     * byte to hex
     * @param ba
     * @return
     */
    public static String byteArrayToHex(byte[] ba){
        if (ba == null || ba.length == 0) {
               return null;
          }

          StringBuffer sb = new StringBuffer(ba.length * 2);
          String hexNumber;

          for (int x = 0; x < ba.length; x++) {
               // Masking with 0xff stops sign extension, and the leading "0" pads single digits.
               // Byte 0x0A gives "a" and then "0a"; byte -1 gives "ff", then "0ff", and the last
               // two characters keep "ff".
               hexNumber = "0" + Integer.toHexString(0xff & ba[x]);

               sb.append(hexNumber.substring(hexNumber.length() - 2));
          }
          return sb.toString();
    }
    
    /**
     * Sends a one-byte payload of 0x01 for true or 0x00 for false; the reply of CMD_WRITE_DATA is
     * ignored.
     */
    public void setSoundOutDoorOnOff(boolean onoff){
    	byte value = (byte)(onoff ? 0x01 : 0x00);
    	
		result = OSD_SET_CMD();
		wdata[0] = DEV_SEL;
		wdata[1] = CMD_SET_SOUND_FUORIPORTA;
		wdata[2] = DAT_START_01;
		wdata[3] = value;
		wlen = 4;
		CMD_WRITE_DATA(wdata, wlen);
    }
    
    /**
     * Asks for a four-byte reply and returns true only when reply byte 2 is exactly 0x01. A null
     * reply and any other value both give false, so a failed read looks the same as "off".
     */
    public boolean getSoundOutDoorOnOff(){
		result = OSD_SET_CMD();
		wdata[0] = DEV_SEL;
		wdata[1] = CMD_GET_SOUND_FUORIPORTA;
		wdata[2] = DAT_START_AB;
		wlen = 3;
        rlen = 4;
		byte[] ReadBuffer = CMD_READ_DATA(wdata, wlen, rlen);
		if ( ReadBuffer != null ) {
			if ( ReadBuffer[2] == 0x01 )
				return true;
			else
				return false;
		} else {
			return false;
		}
    }
    
    /**
     * Same frame shape as setSoundOutDoorOnOff, but with the CMD_SET_SOUND_TARGA command byte.
     */
    public void setSoundTargaOnOff(boolean onoff){
    	byte value = (byte)(onoff ? 0x01 : 0x00);
    	
		result = OSD_SET_CMD();
		wdata[0] = DEV_SEL;
		wdata[1] = CMD_SET_SOUND_TARGA;
		wdata[2] = DAT_START_01;
		wdata[3] = value;
		wlen = 4;
		CMD_WRITE_DATA(wdata, wlen);
    }
    
    /**
     * Reads the state stored by setSoundTargaOnOff. Only reply byte 2 equal to 0x01 gives true; a
     * null reply gives false.
     */
    public boolean getSoundTargaOnOff(){
		result = OSD_SET_CMD();
		wdata[0] = DEV_SEL;
		wdata[1] = CMD_GET_SOUND_TARGA;
		wdata[2] = DAT_START_AB;
		wlen = 3;
        rlen = 4;
		byte[] ReadBuffer = CMD_READ_DATA(wdata, wlen, rlen);
		if ( ReadBuffer != null ) {
			if ( ReadBuffer[2] == 0x01 )
				return true;
			else
				return false;
		} else {
			return false;
		}
    }
    
    /**
     * Sends 0x01 or 0x00 as a single payload byte with DAT_START_01.
     */
    public void setAudioOnOff(boolean onoff){
    	byte value = (byte)(onoff ? 0x01 : 0x00);
		result = OSD_SET_CMD();
		wdata[0] = DEV_SEL;
		wdata[1] = CMD_SET_AUDIO_ONOFF;
		wdata[2] = DAT_START_01;
		wdata[3] = value;
		wlen = 4;
		CMD_WRITE_DATA(wdata, wlen);
    }
    
    /**
     * Reply byte 2 equal to 0x01 means on; a null reply or any other value gives false.
     */
    public boolean getAudioOnOff(){
		result = OSD_SET_CMD();
		wdata[0] = DEV_SEL;
		wdata[1] = CMD_GET_AUDIO_ONOFF;
		wdata[2] = DAT_START_AB;
		wlen = 3;
        rlen = 4;
		byte[] ReadBuffer = CMD_READ_DATA(wdata, wlen, rlen);
		if ( ReadBuffer != null ) {
			if ( ReadBuffer[2] == 0x01 )
				return true;
			else
				return false;
		} else {
			return false;
		}
    }
    
    /**
     * Requests a seven-byte reply and copies bytes 3, 4 and 5 into a new three-byte array, so the
     * caller never holds the native buffer. Returns null when the read fails.
     */
    public byte[] getIdnDevType(){
    	result = OSD_SET_CMD();
		wdata[0] = DEV_SEL;
		wdata[1] = CMD_GET_IDN_DEVTYPE;
		wdata[2] = DAT_START_AB;
		wlen = 3;
        rlen = 7;
		byte[] ReadBuffer = CMD_READ_DATA(wdata, wlen, rlen);
		if ( ReadBuffer != null ) {
			byte[] info = {ReadBuffer[3], ReadBuffer[4], ReadBuffer[5]};
			return info;
		} else {
			return null;
		}
	}
    
    /**
     * Shared frame buffer reused by every protocol method. It holds 8 bytes and the longest frame
     * built here is 6 (setVcCmd). Bytes past the current frame keep values from earlier calls, so
     * each method passes wlen to mark where its frame ends.
     */
    private byte[] wdata = new byte[8];
    private byte[] rdata = new byte[8];
    private final int CHUNK = 8;
    /**
     * Length of the frame in wdata; it is set before every write or read.
     */
    private int wlen;
    /**
     * Number of reply bytes each read method expects from CMD_READ_DATA.
     */
    private int rlen;
    /**
     * Starts at 0xFE. Whenever getIdnComType gets a non-null reply, this field is overwritten with
     * reply byte 3, even when that call then returns BAD_VALUES. setVcCmd does not read it;
     * callers must pass it in themselves.
     */
    public byte id_dest = (byte) 0xFE;
    
    /**
     * Starts from BAD_VALUES and keeps it when the read fails, when reply byte 0 is 0x00, or when
     * byte 2 matches no case. Otherwise byte 2 picks a call-state constant.
     */
    public int getIdnComType(){
    	int type = BAD_VALUES;
    	
			result = OSD_SET_CMD();
			wdata[0] = DEV_SEL;
			wdata[1] = CMD_GET_IDN_COMTYPE;
			wdata[2] = DAT_START_AB;
			wlen = 3;
            rlen = 5;
			byte[] ReadBuffer = CMD_READ_DATA(wdata, wlen, rlen);
			if ( ReadBuffer != null ) {
				// Stored before the byte 0 check, so a rejected reply still updates id_dest.
				id_dest = ReadBuffer[3];
				String s = Integer.toHexString(ReadBuffer[3]);
				if(s.length() > 2)
					s = s.substring(s.length() - 2);
				if(ReadBuffer[0] == 0x00)
					type = BAD_VALUES;
				else 	{
                        // The switch compares signed bytes, so the 0xFF and 0xFE cases must be
                        // written as byte casts. A reply byte 2 of 0xFF is -1 in Java and maps to
                        // COMMUNICATION_END (16); 0xFE maps to BUSY (15); 0x07 maps to
                        // INTERCOM_VIDEO_CALL.
                        switch(ReadBuffer[2]) {
                            case 0:
                                type = VIDEO_DOOR_ENTRY_CALL;
                                break;
                            case 1:
                                type = AUDIO_DOOR_ENTRY_CALL;
                                break;
                            case 2:
                                type = INTERCOM_CALL;
                                break;
                            case 3:
                                type = CENTRAL_UNIT_CALL;
                                break;
                            case 4:
                                type = LANDING_DOORBELL_CALL;
                                break;
                            case 5:
                                type = VIDEO_AUTO_ACTIVATION;
                                break;
                            case 6:
                                type = CCTV_AUTO_ACTIVATION;
                                break;
                            case 7:
                                type = INTERCOM_VIDEO_CALL;
                                break;
                            case 8:
                                type = LANDING_VIDEO_CALL;
                                break;
                            case 9:
                                type = LANDING_AUDIO_CALL;
                                break;
                            case (byte)0xFF:
                                type = COMMUNICATION_END;
                                break;
                            case 10:
                                type = DOOR_OPEN;
                                break;
                            case 11:
                                type =  DOOR_CLOSED;
                                break;
                            case 12:
                                type = AUDIO_CONNECTED;
                                break;
                            case (byte)0xFE:
                                type = BUSY;
                                break;
						}
				}
			}
    	
		return type;
    }
    
    /**
     * The only frame with no payload: it uses DAT_START_00 and wlen 3.
     */
    public void setIdnComStop(){
		result = OSD_SET_CMD();
		wdata[0] = DEV_SEL;
		wdata[1] = CMD_SET_IDN_COMSTOP;
		wdata[2] = DAT_START_00;
		wlen = 3;
		CMD_WRITE_DATA(wdata, wlen);
    }
    
    /**
     * The sense here is the reverse of the other boolean getters: true when reply byte 2 is 0x00.
     * A null reply still gives false.
     */
    public boolean getIdnComStop(){
		result = OSD_SET_CMD();
		wdata[0] = DEV_SEL;
		wdata[1] = CMD_GET_IDN_COMSTOP;
		wdata[2] = DAT_START_AB;
		wlen = 3;
        rlen = 4;
		byte[] ReadBuffer = CMD_READ_DATA(wdata, wlen, rlen);
		if ( ReadBuffer != null ) {
			if ( ReadBuffer[2] == 0x00 )
				return true;
			else
				return false;
		} else {
			return false;
		}
	}
	
    /**
     * Clamps the value to 0..8 before the narrowing cast, so 12 is sent as 8 and -3 as 0, and the
     * byte can never wrap.
     */
    public void setVolFI_UpDown(int val){
		if ( val > 8 ) val = 8;
		if ( val < 0 ) val = 0;
		result = OSD_SET_CMD();
		wdata[0] = DEV_SEL;
		wdata[1] = CMD_SET_VOL_FI_UPDOWN;
		wdata[2] = DAT_START_01;
		wdata[3] = (byte)val;
		wlen = 4;
		CMD_WRITE_DATA(wdata, wlen);
    }
    
    /**
     * Clamps to 0..8 as setVolFI_UpDown does, then sends the level with CMD_SET_VOL_SOUND.
     */
    public void setVolSound(int val){
		if ( val > 8 ) val = 8;
		if ( val < 0 ) val = 0;
		result = OSD_SET_CMD();
		wdata[0] = DEV_SEL;
		wdata[1] = CMD_SET_VOL_SOUND;
		wdata[2] = DAT_START_01;
		wdata[3] = (byte)val;
		wlen = 4;
		CMD_WRITE_DATA(wdata, wlen);
    }
    
    /**
     * Sends the clamped 0..8 level with CMD_SET_VOL_FI; getVolFI reads it back.
     */
    public void setVolFI(int val){
		if ( val > 8 ) val = 8;
		if ( val < 0 ) val = 0;
		result = OSD_SET_CMD();
		wdata[0] = DEV_SEL;
		wdata[1] = CMD_SET_VOL_FI;
		wdata[2] = DAT_START_01;
		wdata[3] = (byte)val;
		wlen = 4;
		CMD_WRITE_DATA(wdata, wlen);
    }
    
    /**
     * Sends the clamped 0..8 level with CMD_SET_VOL_FE; getVolFE reads it back.
     */
    public void setVolFE(int val){
		if ( val > 8 ) val = 8;
		if ( val < 0 ) val = 0;
		result = OSD_SET_CMD();
		wdata[0] = DEV_SEL;
		wdata[1] = CMD_SET_VOL_FE;
		wdata[2] = DAT_START_01;
		wdata[3] = (byte)val;
		wlen = 4;
		CMD_WRITE_DATA(wdata, wlen);
    }
    
    /**
     * Returns reply byte 2 as a signed value, or -1 when the read fails. A byte of 0xFF also comes
     * back as -1, so the two cases look the same.
     */
    public int getVolFI(){
		result = OSD_SET_CMD();
		wdata[0] = DEV_SEL;
		wdata[1] = CMD_GET_VOL_FI;
		wdata[2] = DAT_START_AB;
		wlen = 3;
        rlen = 4;
		byte[] ReadBuffer = CMD_READ_DATA(wdata, wlen, rlen);
		if ( ReadBuffer != null ) {
			return ReadBuffer[2];
		} else {
			return -1;
		}
    }
    
    /**
     * Returns reply byte 2 widened with its sign, or -1 on a failed read.
     */
    public int getVolFE(){
		result = OSD_SET_CMD();
		wdata[0] = DEV_SEL;
		wdata[1] = CMD_GET_VOL_FE;
		wdata[2] = DAT_START_AB;
		wlen = 3;
        rlen = 4;
		byte[] ReadBuffer = CMD_READ_DATA(wdata, wlen, rlen);
		if ( ReadBuffer != null ) {
			return ReadBuffer[2];
		} else {
			return -1;
		}
    }
    
    /**
     * Returns reply byte 2 widened with its sign, or -1 on a failed read.
     */
    public int getVolSound(){
		result = OSD_SET_CMD();
		wdata[0] = DEV_SEL;
		wdata[1] = CMD_GET_VOL_SOUND;
		wdata[2] = DAT_START_AB;
		wlen = 3;
        rlen = 4;
		byte[] ReadBuffer = CMD_READ_DATA(wdata, wlen, rlen);
		if ( ReadBuffer != null ) {
			return ReadBuffer[2];
		} else {
			return -1;
		}
    }
    
    
    /**
     * Sends 0x01 for true and 0x00 for false.
     */
    public void setMute(boolean onoff){
    	byte value = (byte)(onoff ? 0x01 : 0x00);
    	
		result = OSD_SET_CMD();
		wdata[0] = DEV_SEL;
		wdata[1] = CMD_SET_MUTE;
		wdata[2] = DAT_START_01;
		wdata[3] = value;
		wlen = 4;
		byte[] ReadBuffer = CMD_WRITE_DATA(wdata, wlen);
		
    }
    
    /**
     * Returns the raw signed reply byte 2 rather than a boolean, and -1 on a failed read.
     */
    public int getMute(){
		result = OSD_SET_CMD();
		wdata[0] = DEV_SEL;
		wdata[1] = CMD_GET_MUTE;
		wdata[2] = DAT_START_AB;
		wlen = 3;
        rlen = 4;
		byte[] ReadBuffer = CMD_READ_DATA(wdata, wlen, rlen);
		if ( ReadBuffer != null ) {
			return ReadBuffer[2];
		} else {
			return -1;
		}
    }
    
    /**
     * Sends 0x01 for true and 0x00 for false.
     */
    public void setUserAbsent(boolean onoff){
    	byte value = (byte)(onoff ? 0x01 : 0x00);
    	
		result = OSD_SET_CMD();
		wdata[0] = DEV_SEL;
		wdata[1] = CMD_SET_USER_ABSENT;
		wdata[2] = DAT_START_01;
		wdata[3] = value;
		wlen = 4;
		byte[] ReadBuffer = CMD_WRITE_DATA(wdata, wlen);
		
    }
    
    /**
     * Returns raw reply byte 2. A failed read returns 0 here, not -1, so it looks the same as a
     * device that reports 0.
     */
    public int getUserAbsent(){
		result = OSD_SET_CMD();
		wdata[0] = DEV_SEL;
		wdata[1] = CMD_GET_USER_ABSENT;
		wdata[2] = DAT_START_AB;
		wlen = 3;
        rlen = 4;
		byte[] ReadBuffer = CMD_READ_DATA(wdata, wlen, rlen);
		if ( ReadBuffer != null ) {
			return ReadBuffer[2];
		} else {
			return 0;
		}
    }
    
    /**
     * Sends both bytes unchanged as a two-byte payload, id first and number second, after
     * DAT_START_02.
     */
    public void setTlcOn(byte id, byte number){
    	
		result = OSD_SET_CMD();
		wdata[0] = DEV_SEL;
		wdata[1] = CMD_SET_TLC_ON;
		wdata[2] = DAT_START_02;
		wdata[3] = id;
		wdata[4] = number;
		wlen = 5;
		CMD_WRITE_DATA(wdata, wlen);
    }
    
    /**
     * False when the read fails or when reply bytes 0 and 1 are both 0x00. Otherwise the result is
     * true only when byte 2 is 0x00.
     */
    public boolean getTlcOn(){
		result = OSD_SET_CMD();
		wdata[0] = DEV_SEL;
		wdata[1] = CMD_GET_TLC_ON;
		wdata[2] = DAT_START_AB;
		wlen = 3;
        rlen = 5;
		byte[] ReadBuffer = CMD_READ_DATA(wdata, wlen, rlen);
		if ( ReadBuffer != null ) {
			if(( ReadBuffer[0] == 0x00 ) &&
                    ( ReadBuffer[1] == 0x00 ) )
				return false;
			return ReadBuffer[2] == 0x00;
		} else {
			return false;
		}
    }
    
    /**
     * The ints are narrowed with byte casts, so only their low 8 bits are sent; a cmd of 300 goes
     * out as 44. The id_dest parameter hides the field of the same name.
     */
    public void setVcCmd(int cmd, int parameter, byte id_dest){
    	
		result = OSD_SET_CMD();
		wdata[0] = DEV_SEL;
		wdata[1] = CMD_SET_VC_CMD;
		wdata[2] = DAT_START_03;
		wdata[3] = (byte)cmd;
		wdata[4] = (byte)parameter;
		wdata[5] = id_dest;
		wlen = 6;
		CMD_WRITE_DATA(wdata, wlen);
    }
    
    /**
     * Asks for a seven-byte reply but only checks byte 2, which must equal 0x01 for true.
     */
    public boolean getVcCmd(){
		result = OSD_SET_CMD();
		wdata[0] = DEV_SEL;
		wdata[1] = CMD_GET_VC_CMD;
		wdata[2] = DAT_START_AB;
		wlen = 3;
        rlen = 7;
		byte[] ReadBuffer = CMD_READ_DATA(wdata, wlen, rlen);
		if ( ReadBuffer != null ) {
			if ( ReadBuffer[2] == 0x01 )
				return true;
			else
				return false;
		} else {
			return false;
		}
    }
    
    /**
     * Sends the byte unchanged as a one-byte payload.
     */
    public void setIntCall(byte number){
    	
		result = OSD_SET_CMD();
		wdata[0] = DEV_SEL;
		wdata[1] = CMD_SET_INT_CALL;
		wdata[2] = DAT_START_01;
		wdata[3] = number;
		wlen = 4;
		CMD_WRITE_DATA(wdata, wlen);
    }
    
    /**
     * Expects a five-byte reply; true only when byte 2 is 0x01.
     */
    public boolean getIntCall(){
		result = OSD_SET_CMD();
		wdata[0] = DEV_SEL;
		wdata[1] = CMD_GET_INT_CALL;
		wdata[2] = DAT_START_AB;
		wlen = 3;
        rlen = 5;
		byte[] ReadBuffer = CMD_READ_DATA(wdata, wlen, rlen);
		if ( ReadBuffer != null ) {
			if ( ReadBuffer[2] == 0x01 )
				return true;
			else
				return false;
		} else {
			return false;
		}
    }
    
    /**
     * The flag is inverted on the wire: true sends 0x00 and false sends 0x01.
     */
    public void cmdConfig(boolean myself){
    	byte onoff = 0x01;
    	if(myself)
    		onoff = 0x00;
		result = OSD_SET_CMD();
		wdata[0] = DEV_SEL;
		wdata[1] = CMD_CMD_CONFIG;
		wdata[2] = DAT_START_01;
		wdata[3] = onoff;
		wlen = 4;
		CMD_WRITE_DATA(wdata, wlen);
    }
    
    /**
     * Returns reply byte 3 (not byte 2, as most getters here use) as a signed int, or -1 when the
     * read fails.
     */
    public int getDoorStatus(){
		result = OSD_SET_CMD();
		wdata[0] = DEV_SEL;
		wdata[1] = CMD_GET_DOOR_STATUS;
		wdata[2] = DAT_START_AB;
		wlen = 3;
        rlen = 5;
		byte[] ReadBuffer = CMD_READ_DATA(wdata, wlen, rlen);
		if ( ReadBuffer != null ) {
			return ReadBuffer[3];
		} else {
			return -1;
		}
    }
    
    /**
     * Sets the red channel and then reads the level back, but the value read is not returned or
     * used.
     */
    public void setRedLedLevel(int progress) {
        LED_R_SET_LEVEL(progress);
        String mLevel = new String ("(" + LED_R_GET_LEVEL() + ")");
    }

    /**
     * Sets the green channel and then reads it back; nothing is done with the value read.
     */
    public void setGreenLedLevel(int progress) {
        LED_G_SET_LEVEL(progress);
        String mLevel = new String ("(" + LED_G_GET_LEVEL() + ")");
    }
    
    /**
     * Sets the blue channel and then reads it back; nothing is done with the value read.
     */
    public void setBlueLedLevel(int progress) {
        LED_B_SET_LEVEL(progress);
        String mLevel = new String ("(" + LED_B_GET_LEVEL() + ")");
    }
    
    /**
     * Writes the fixed mix of red 255, green 214 and blue 0.
     */
    public void setLedVimarColor() {
    	LED_R_SET_LEVEL(255);
    	LED_G_SET_LEVEL(214);
    	LED_B_SET_LEVEL(0);
    }
    
    /**
     * Full red with green and blue off.
     */
    public void setLedMissedCallsColor() {
    	LED_R_SET_LEVEL(255);
    	LED_G_SET_LEVEL(0);
    	LED_B_SET_LEVEL(0);
    }
    
    /**
     * Drives all three channels to 255 or all to 0, so "on" gives equal full levels on red, green
     * and blue.
     */
    public void switchLeds(boolean onOff) {	
    	int val = onOff?255:0;
    	LED_R_SET_LEVEL(val);
    	LED_G_SET_LEVEL(val);
    	LED_B_SET_LEVEL(val);    	
    }
    
    /**
     * Passes the level through unchanged; the native return value is dropped.
     */
    public void setVideoBrightness(int progress) {
        VIDEO_SET_BRIGHTNESS(progress);
    }

    public int getVideoBrightness(){
        return VIDEO_GET_BRIGHTNESS();
    }
    
    public void setVideoContrast(int progress) {
        VIDEO_SET_CONTRAST(progress);
    }

    public int getVideoContrast(){
        return VIDEO_GET_CONTRAST();
    }
    
    /**
     * Writes the same level to both the U and V gains.
     */
    public void setVideoColor(int progress) {
        VIDEO_SET_U_GAIN(progress);
        VIDEO_SET_V_GAIN(progress);
    }

    /**
     * Reads only the U gain. It matches the last setVideoColor value only if the V gain has not
     * been changed in some other way.
     */
    public int getVideoColor(){
        return VIDEO_GET_U_GAIN();
    }
    
    public String getMacAddress(){
        return read_mac_address();
    }
    
    public String getSerialNumber(){
        return read_serialnumber();
    }
    
    public String getVTS10HWVersion(){
        return READ_VTS10_HW_VER();
    }
    
    /**
     * Logs a warning with the requested value and then passes it to the native setter without a
     * range check.
     */
    public void setMic1Volume(int val) {
    	Log.w(TAG, "SET_MIC1_VOLUME TO " + val);
        SET_MIC1_VOLUME(val);
    }
    
    public void setMic2Volume(int val) {
    	Log.w(TAG, "SET_MIC2_VOLUME TO " + val);
        SET_MIC2_VOLUME(val);
    }
    
    /**
     * Logs the value at warning level and passes it through unchanged.
     */
    public void setAXOVolume(int volume) {
    	Log.w(TAG, "SET_AXO_VOLUME TO " + volume);
    	SET_AXO_VOLUME(volume);
    }
            
    /**
     * Passes 1 to enable the path; soundPathToDoorOff passes 0.
     */
    public void soundPathToDoorOn(){
        SOUND_PATH_TO_DOOR_ENTRY(1);
    }
    
    
    public void soundPathToDoorOff(){
        SOUND_PATH_TO_DOOR_ENTRY(0);
    }

    
    /**
     * Passes 1 to enable; soundPathToRoomOff passes 0.
     */
    public void soundPathToRoomOn(){
        SOUND_PATH_TO_ROOM(1);
    }
    
    public void soundPathToRoomOff(){
        SOUND_PATH_TO_ROOM(0);
    }
    
    /**
     * Sends a broadcast intent whose "file" extra holds the target path and returns at once; it
     * does not reboot anything itself. A null targetFile becomes vimar_firmware.zip under /ext_sd,
     * joined with File.separator.
     */
    public void rebootForFwUpdate(final Context context, final String targetFile){
    	final String reboot_for_firmware_update = "com.android.vimar.broadcast.action.REBOOT_FIRMWARE_UPDATE";
    	Intent i = new Intent(reboot_for_firmware_update);
		i.putExtra("file", targetFile == null?"/ext_sd" + File.separator + "vimar_firmware.zip":targetFile);
		context.sendBroadcast(i);
    }
    
    /**
     * Only sends the broadcast and returns; nothing here waits for the reboot or confirms it.
     */
    public void reboot(final Context context){
    	final String reboot_for_normal = "com.android.vimar.broadcast.action.REBOOT_NORMAL";
    	
		Intent i = new Intent( reboot_for_normal );
		context.sendBroadcast(i);
    }
    
    /**
     * Sends its frame without calling OSD_SET_CMD first. The returned buffer is only compared with
     * null, and the result of that check is not used.
     */
    public void cmdReset(){
		wdata[0] = DEV_SEL;
		wdata[1] = CMD_CMD_RESET;
		wdata[2] = DAT_START_01;
		wdata[3] = 0x01;
		wlen = 4;
		if(  CMD_WRITE_DATA(wdata, wlen) != null){
    	}
    }

    /**
     * Maps the flag to 1 or 0 for the native AXO1 routing call and ignores its int result.
     */
    public void setSoundPathToEntryphone(boolean onOff) {
    	if (onOff)
			SOUND_PATH_TO_AXO1(1);
		else
			SOUND_PATH_TO_AXO1(0);
    }
    
    private static native int SOUND_PATH_TO_AXO1(int onOff);

	/**
	 * Maps the flag to 1 or 0 for the native call and drops its return value.
	 */
	public void setSoundPathToVoipCall(boolean enable) {
		if (enable)
			SOUND_PATH_TO_VOIP_CALL(1);
		else
			SOUND_PATH_TO_VOIP_CALL(0);
		
	}

	/**
	 * Maps the flag to 1 or 0 for the native call.
	 */
	public void setSoundPathToVoipIntercom(boolean enable) {
		if (enable)
			SOUND_PATH_TO_VOIP_INTERCOM(1);
		else
			SOUND_PATH_TO_VOIP_INTERCOM(0);
	}
    private static native int SOUND_PATH_TO_VOIP_CALL(int onOff);
    
    private static native int SOUND_PATH_TO_VOIP_INTERCOM(int onOff);
    
    /**
     * Passes the volume through without clamping and discards the native return value.
     */
    public void SetSpkVolume(int volume) {
    	SET_SPK_VOLUME(volume);
    }

    /**
     * Passes the volume straight through to the native AXO DAC setter without clamping.
     */
    public void SetAxoDacVolume(int volume) {
    	SET_AXO_DAC_VOLUME(volume);
    }
    
    /**
     * Converts the flag to 1 or 0; the boolean returned by the native call is not passed on.
     */
    public void setWatchdogEnable(boolean flag) {
    	if (flag == true)
    		WATCHDOG_ENABLE(1);
    	else
    		WATCHDOG_ENABLE(0);
    }
}
