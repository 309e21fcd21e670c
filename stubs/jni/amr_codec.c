/*
 * Stand-in for the "amr-codec" native library that com.elvano.imsdk.speech.amr.AmrEncoder and
 * AmrDecoder load: a JNI shim over Debian's libopencore-amrnb, which does the AMR-NB coding.
 * One encoder and one decoder state per process, as the static Java methods imply.
 */
#include <jni.h>
#include <interf_enc.h>
#include <interf_dec.h>

static void *encoder;
static int encoder_dtx;
static void *decoder;

/* Bytes of one AMR-NB storage frame (header byte included) by frame type. */
static const int frame_bytes[16] = {13, 14, 16, 18, 20, 21, 27, 32, 6, 7, 6, 6, 1, 1, 1, 1};

static int not_ready(JNIEnv *env, void *state, const char *what)
{
    if (state == NULL) {
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalStateException"), what);
    }
    return state == NULL;
}

JNIEXPORT void JNICALL Java_com_elvano_imsdk_speech_amr_AmrEncoder_init(JNIEnv *env, jclass cls, jint dtx)
{
    if (encoder != NULL) {
        Encoder_Interface_exit(encoder);
    }
    encoder_dtx = dtx;
    encoder = Encoder_Interface_init(dtx);
}

JNIEXPORT void JNICALL Java_com_elvano_imsdk_speech_amr_AmrEncoder_exit(JNIEnv *env, jclass cls)
{
    if (encoder != NULL) {
        Encoder_Interface_exit(encoder);
        encoder = NULL;
    }
}

JNIEXPORT void JNICALL Java_com_elvano_imsdk_speech_amr_AmrEncoder_reset(JNIEnv *env, jclass cls)
{
    if (!not_ready(env, encoder, "AmrEncoder.init not called")) {
        Encoder_Interface_exit(encoder);
        encoder = Encoder_Interface_init(encoder_dtx);
    }
}

/* Encodes one 160-sample (20 ms) frame; returns the bytes written to output. */
JNIEXPORT jint JNICALL Java_com_elvano_imsdk_speech_amr_AmrEncoder_encode(JNIEnv *env, jclass cls, jint mode,
        jshortArray input, jbyteArray output)
{
    short in[160] = {0};
    unsigned char out[32];
    jsize n = (*env)->GetArrayLength(env, input);
    int written;
    if (not_ready(env, encoder, "AmrEncoder.init not called")) {
        return -1;
    }
    (*env)->GetShortArrayRegion(env, input, 0, n < 160 ? n : 160, in);
    written = Encoder_Interface_Encode(encoder, (enum Mode) mode, in, out, 0);
    if (written > (*env)->GetArrayLength(env, output)) {
        written = (*env)->GetArrayLength(env, output);
    }
    (*env)->SetByteArrayRegion(env, output, 0, written, (const jbyte *) out);
    return written;
}

JNIEXPORT void JNICALL Java_com_elvano_imsdk_speech_amr_AmrDecoder_init(JNIEnv *env, jclass cls)
{
    if (decoder != NULL) {
        Decoder_Interface_exit(decoder);
    }
    decoder = Decoder_Interface_init();
}

JNIEXPORT void JNICALL Java_com_elvano_imsdk_speech_amr_AmrDecoder_exit(JNIEnv *env, jclass cls)
{
    if (decoder != NULL) {
        Decoder_Interface_exit(decoder);
        decoder = NULL;
    }
}

/* Decodes the frame at the start of amr into 160 samples; returns the bytes of that frame. */
JNIEXPORT jint JNICALL Java_com_elvano_imsdk_speech_amr_AmrDecoder_decode(JNIEnv *env, jclass cls,
        jbyteArray amr, jshortArray out)
{
    unsigned char in[32] = {0};
    short pcm[160];
    jsize n = (*env)->GetArrayLength(env, amr);
    int size;
    if (not_ready(env, decoder, "AmrDecoder.init not called")) {
        return -1;
    }
    if (n == 0) {
        return 0;
    }
    (*env)->GetByteArrayRegion(env, amr, 0, n < 32 ? n : 32, (jbyte *) in);
    size = frame_bytes[(in[0] >> 3) & 0x0f];
    if (size > n) {
        return -1;
    }
    Decoder_Interface_Decode(decoder, in, pcm, 0);
    n = (*env)->GetArrayLength(env, out);
    (*env)->SetShortArrayRegion(env, out, 0, n < 160 ? n : 160, pcm);
    return size;
}
