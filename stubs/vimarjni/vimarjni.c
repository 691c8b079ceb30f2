/*
 * Stand-in for the panel's "vimarjni" library (the door-entry bus, LEDs, video and sound
 * hardware), as a plain device kept in memory. A frame written with CMD_WRITE_DATA is kept by its
 * command; CMD_READ_DATA answers a getter with a reply frame of the asked length (DEV_SEL, the
 * getter's command, then the payload the matching setter last wrote). LED and video levels read
 * back what was set; the identity strings are the stand-in's own.
 */
#include <jni.h>
#include <string.h>

#define FN(name) Java_it_velreria_vimar_doorentry_natives_VimarApiDoorEntry_##name
#define MAX_FRAME 8

static unsigned char payload[256][MAX_FRAME];
static int led_r, led_g, led_b, brightness, contrast, u_gain, v_gain;
/* Call state as getIdnComType reads it: 0xFF is "communication end". */
static unsigned char call_state = 0xFF, call_dest = 0xFE;

/* The setter whose payload a getter reads back: most getters follow their setter. */
static int setter_of(int getter) {
	switch (getter) {
	case 0x41: return 0x3F; /* VOL_FI */
	case 0x44: return 0x42; /* VOL_FE */
	case 0x47: return 0x45; /* VOL_SOUND */
	case 0x38: return 0x36; /* VIDEO_BRIGHTNESS */
	case 0x3B: return 0x39; /* VIDEO_CONTRAST */
	case 0x3E: return 0x3C; /* VIDEO_COLOR */
	default: return getter - 1;
	}
}

JNIEXPORT jbyteArray JNICALL FN(CMD_1WRITE_1DATA)(JNIEnv *env, jclass cls, jbyteArray data, jint len) {
	unsigned char frame[MAX_FRAME] = {0};
	if (len > MAX_FRAME) len = MAX_FRAME;
	(*env)->GetByteArrayRegion(env, data, 0, len, (jbyte *) frame);
	int cmd = frame[1];
	memset(payload[cmd], 0, MAX_FRAME);
	if (len > 3) memcpy(payload[cmd], frame + 3, len - 3);
	if (cmd == 0x04) call_state = 0xFF;                              /* IDN_COMSTOP */
	if (cmd == 0x08) { call_state = 2; call_dest = frame[3]; }       /* INT_CALL: intercom call */
	if (cmd == 0x0A) { call_state = 5; call_dest = frame[3]; }       /* TLC_ON: video activation */
	jbyteArray echo = (*env)->NewByteArray(env, len);
	(*env)->SetByteArrayRegion(env, echo, 0, len, (jbyte *) frame);
	return echo;
}

JNIEXPORT jbyteArray JNICALL FN(CMD_1READ_1DATA)(JNIEnv *env, jclass cls, jbyteArray data, jint wlen, jint rlen) {
	unsigned char frame[MAX_FRAME] = {0}, reply[64] = {0};
	if (wlen > MAX_FRAME) wlen = MAX_FRAME;
	if (rlen > (jint) sizeof(reply)) rlen = sizeof(reply);
	(*env)->GetByteArrayRegion(env, data, 0, wlen, (jbyte *) frame);
	int getter = frame[1];
	reply[0] = frame[0];
	reply[1] = getter;
	if (getter == 0x03) {               /* IDN_COMTYPE: the call state and who it is with */
		reply[2] = call_state;
		reply[3] = call_dest;
	} else if (getter == 0x05) {        /* IDN_COMSTOP: 0 once the communication has ended */
		reply[2] = call_state == 0xFF ? 0 : 1;
	} else if (getter == 0x0B) {        /* TLC_ON: 0 while a video activation is on */
		reply[2] = call_state == 5 ? 0 : 1;
	} else if (getter == 0x01) {        /* IDN_DEVTYPE: the stand-in's device type */
		reply[3] = 0x10; reply[4] = 0x01; reply[5] = 0x00;
	} else if (getter != 0x5A) {        /* DOOR_STATUS stays 0: the door is closed */
		memcpy(reply + 2, payload[setter_of(getter)], MAX_FRAME - 2);
	}
	jbyteArray out = (*env)->NewByteArray(env, rlen);
	(*env)->SetByteArrayRegion(env, out, 0, rlen, (jbyte *) reply);
	return out;
}

JNIEXPORT jboolean JNICALL FN(OSD_1SET_1CMD)(JNIEnv *env, jclass cls) { return JNI_TRUE; }

JNIEXPORT jint JNICALL FN(LED_1R_1GET_1LEVEL)(JNIEnv *env, jclass cls) { return led_r; }
JNIEXPORT jint JNICALL FN(LED_1R_1SET_1LEVEL)(JNIEnv *env, jclass cls, jint l) { return led_r = l; }
JNIEXPORT jint JNICALL FN(LED_1G_1GET_1LEVEL)(JNIEnv *env, jclass cls) { return led_g; }
JNIEXPORT jint JNICALL FN(LED_1G_1SET_1LEVEL)(JNIEnv *env, jclass cls, jint l) { return led_g = l; }
JNIEXPORT jint JNICALL FN(LED_1B_1GET_1LEVEL)(JNIEnv *env, jclass cls) { return led_b; }
JNIEXPORT jint JNICALL FN(LED_1B_1SET_1LEVEL)(JNIEnv *env, jobject self, jint l) { return led_b = l; }

JNIEXPORT jint JNICALL FN(VIDEO_1GET_1BRIGHTNESS)(JNIEnv *env, jclass cls) { return brightness; }
JNIEXPORT jint JNICALL FN(VIDEO_1SET_1BRIGHTNESS)(JNIEnv *env, jclass cls, jint l) { return brightness = l; }
JNIEXPORT jint JNICALL FN(VIDEO_1GET_1CONTRAST)(JNIEnv *env, jclass cls) { return contrast; }
JNIEXPORT jint JNICALL FN(VIDEO_1SET_1CONTRAST)(JNIEnv *env, jclass cls, jint l) { return contrast = l; }
JNIEXPORT jint JNICALL FN(VIDEO_1GET_1U_1GAIN)(JNIEnv *env, jclass cls) { return u_gain; }
JNIEXPORT jint JNICALL FN(VIDEO_1SET_1U_1GAIN)(JNIEnv *env, jclass cls, jint l) { return u_gain = l; }
JNIEXPORT jint JNICALL FN(VIDEO_1GET_1V_1GAIN)(JNIEnv *env, jclass cls) { return v_gain; }
JNIEXPORT jint JNICALL FN(VIDEO_1SET_1V_1GAIN)(JNIEnv *env, jclass cls, jint l) { return v_gain = l; }

JNIEXPORT jstring JNICALL FN(read_1mac_1address)(JNIEnv *env, jclass cls) { return (*env)->NewStringUTF(env, "02:00:00:00:00:01"); }
JNIEXPORT jstring JNICALL FN(read_1serialnumber)(JNIEnv *env, jclass cls) { return (*env)->NewStringUTF(env, "STANDIN-0001"); }
JNIEXPORT jstring JNICALL FN(READ_1VTS10_1HW_1VER)(JNIEnv *env, jclass cls) { return (*env)->NewStringUTF(env, "standin-1.0"); }

/* Volumes, sound paths and the watchdog are accepted. */
JNIEXPORT jint JNICALL FN(SET_1MIC1_1VOLUME)(JNIEnv *env, jclass cls, jint v) { return v; }
JNIEXPORT jint JNICALL FN(SET_1MIC2_1VOLUME)(JNIEnv *env, jclass cls, jint v) { return v; }
JNIEXPORT jint JNICALL FN(SET_1AXO_1VOLUME)(JNIEnv *env, jclass cls, jint v) { return v; }
JNIEXPORT jint JNICALL FN(SET_1SPK_1VOLUME)(JNIEnv *env, jclass cls, jint v) { return v; }
JNIEXPORT jint JNICALL FN(SET_1AXO_1DAC_1VOLUME)(JNIEnv *env, jclass cls, jint v) { return v; }
JNIEXPORT jboolean JNICALL FN(WATCHDOG_1ENABLE)(JNIEnv *env, jclass cls, jint e) { return JNI_TRUE; }
JNIEXPORT jint JNICALL FN(SOUND_1PATH_1TO_1DOOR_1ENTRY)(JNIEnv *env, jclass cls, jint e) { return 0; }
JNIEXPORT jint JNICALL FN(SOUND_1PATH_1TO_1ROOM)(JNIEnv *env, jclass cls, jint e) { return 0; }
JNIEXPORT jint JNICALL FN(SOUND_1PATH_1TO_1AXO1)(JNIEnv *env, jclass cls, jint e) { return 0; }
JNIEXPORT jint JNICALL FN(SOUND_1PATH_1TO_1VOIP_1CALL)(JNIEnv *env, jclass cls, jint e) { return 0; }
JNIEXPORT jint JNICALL FN(SOUND_1PATH_1TO_1VOIP_1INTERCOM)(JNIEnv *env, jclass cls, jint e) { return 0; }
