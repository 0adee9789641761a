/*
 * libbpf: the band-pass filter of the learning recorder (AudioRecoderFromMic.BandPass). It passes
 * the tone of a transmitted mark, half the IR carrier (18 to 19 kHz) at 48 kHz, and stops DC and
 * mains hum. A biquad band-pass; state holds x[n-1], x[n-2], y[n-1], y[n-2] between buffers.
 */
#include <jni.h>
#include <math.h>

#define RATE 48000.0
#define CENTRE 18500.0
#define Q 0.5

JNIEXPORT void JNICALL Java_com_velvitix_irlearn_AudioRecoderFromMic_BandPass(
		JNIEnv *env, jclass cls, jshortArray buffer, jint length, jfloatArray state)
{
	double w = 2 * M_PI * CENTRE / RATE;
	double alpha = sin(w) / (2 * Q);
	double b0 = alpha / (1 + alpha);
	double a1 = -2 * cos(w) / (1 + alpha);
	double a2 = (1 - alpha) / (1 + alpha);
	jshort *x = (*env)->GetShortArrayElements(env, buffer, NULL);
	jfloat *s = (*env)->GetFloatArrayElements(env, state, NULL);
	for (jint i = 0; i < length; i++) {
		double in = x[i];
		double out = b0 * (in - s[1]) - a1 * s[2] - a2 * s[3];
		s[1] = s[0];
		s[0] = in;
		s[3] = s[2];
		s[2] = out;
		x[i] = out > 32767 ? 32767 : out < -32768 ? -32768 : (jshort) out;
	}
	(*env)->ReleaseFloatArrayElements(env, state, s, 0);
	(*env)->ReleaseShortArrayElements(env, buffer, x, 0);
}
