/*
 * sblib: a small stand-in for the native library "sblib" that the app's FFMpegWrapper
 * (com.lornenor.storyboard.selector) loads, which can't be had. Built on Debian's FFmpeg 5.1
 * libraries (libavformat, libavcodec, libswscale, libavutil) by the Maven build, it does the
 * real work: opens a video, lists key-frame and frame times by reading packets, and decodes
 * frames, scaled into Java direct buffers (mode 0: R,G,B,A bytes as Bitmap ARGB_8888 holds
 * them; mode 1: RGB_565 little-endian). A handle is a pointer to a Video; handle 0 is refused
 * by every call. Each handle has one mutex, held by every call on it.
 */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdlib.h>
#include <libavformat/avformat.h>
#include <libavcodec/avcodec.h>
#include <libswscale/swscale.h>

#define FN(type, name) JNIEXPORT type JNICALL Java_com_lornenor_storyboard_selector_FFMpegWrapper_##name

typedef struct {
	pthread_mutex_t lock;
	AVFormatContext *fmt;
	AVStream *st;
	int idx;               /* the video stream */
	int64_t start;         /* its start time, in its time base: times are given from it */
	AVCodecContext *dec;
	AVPacket *pkt;
	AVFrame *frame, *tmp;  /* the last decoded frame; a frame to receive into */
	int have;              /* frame holds a picture decoded since the last seek */
	int valid;             /* the decoder follows the reader (0 after timestamp queries) */
	int64_t cur, prev;     /* times (us) of frame and of the one before it (INT64_MIN: none) */
	struct SwsContext *sws;
} Video;

/* the handle's Video, locked, or NULL for handle 0 */
static Video *lock(jlong h) {
	Video *v = (Video *)(intptr_t)h;
	if (v)
		pthread_mutex_lock(&v->lock);
	return v;
}

static void unlock(Video *v) {
	pthread_mutex_unlock(&v->lock);
}

static void video_free(Video *v) {
	sws_freeContext(v->sws);
	av_frame_free(&v->frame);
	av_frame_free(&v->tmp);
	av_packet_free(&v->pkt);
	avcodec_free_context(&v->dec);
	avformat_close_input(&v->fmt);
	free(v);
}

/* stream time stamp -> microseconds from the stream's start, -1 when unknown */
static int64_t to_us(Video *v, int64_t ts) {
	if (ts == AV_NOPTS_VALUE)
		return -1;
	return av_rescale_q(ts - v->start, v->st->time_base, AV_TIME_BASE_Q);
}

/* puts the reader on the key frame at or before us (the first one when there is none) */
static void seek_to(Video *v, int64_t us) {
	int64_t ts = av_rescale_q(us < 0 ? 0 : us, AV_TIME_BASE_Q, v->st->time_base) + v->start;
	if (av_seek_frame(v->fmt, v->idx, ts, AVSEEK_FLAG_BACKWARD) < 0)
		avformat_seek_file(v->fmt, v->idx, INT64_MIN, ts, INT64_MAX, 0);
	v->valid = 0;
}

/* reads the next packet of the video stream into v->pkt (the caller unrefs it) and its time
 * into *us; negative at the end of the file */
static int next_packet(Video *v, int64_t *us) {
	int r;
	while ((r = av_read_frame(v->fmt, v->pkt)) >= 0) {
		if (v->pkt->stream_index == v->idx) {
			*us = to_us(v, v->pkt->pts != AV_NOPTS_VALUE ? v->pkt->pts : v->pkt->dts);
			return 0;
		}
		av_packet_unref(v->pkt);
	}
	return r;
}

/* decodes forward until v->frame is the first frame at or after us, or the last of the file */
static int decode_until(Video *v, int64_t us) {
	while (!v->have || v->cur < us) {
		int64_t t;
		int r = avcodec_receive_frame(v->dec, v->tmp);
		if (r == 0) {
			v->prev = v->have ? v->cur : INT64_MIN;
			av_frame_unref(v->frame);
			av_frame_move_ref(v->frame, v->tmp);
			v->cur = to_us(v, v->frame->best_effort_timestamp);
			v->have = 1;
		} else if (r == AVERROR_EOF) {
			return v->have ? 0 : -1; /* past the end: the last frame */
		} else if (r != AVERROR(EAGAIN)) {
			return -1;
		} else if (next_packet(v, &t) < 0) {
			avcodec_send_packet(v->dec, NULL); /* end of file: drain the decoder */
		} else {
			r = avcodec_send_packet(v->dec, v->pkt);
			av_packet_unref(v->pkt);
			if (r < 0 && r != AVERROR_INVALIDDATA)
				return -1;
		}
	}
	return 0;
}

/* the pixel format and bytes per pixel of a mode, 0 for an unknown mode */
static int mode_format(int mode, enum AVPixelFormat *fmt) {
	*fmt = mode == 0 ? AV_PIX_FMT_RGBA : AV_PIX_FMT_RGB565LE;
	return mode == 0 ? 4 : mode == 1 ? 2 : 0;
}

FN(jint, initialize)(JNIEnv *env, jclass cls, jint flags) {
	av_log_set_level(AV_LOG_ERROR);
	return 0;
}

FN(jlong, openFile)(JNIEnv *env, jclass cls, jstring path) {
	const AVCodec *codec = NULL;
	const char *p;
	Video *v;
	int ok;
	if (!path || !(p = (*env)->GetStringUTFChars(env, path, NULL)))
		return 0;
	v = calloc(1, sizeof(Video));
	ok = v && avformat_open_input(&v->fmt, p, NULL, NULL) == 0;
	(*env)->ReleaseStringUTFChars(env, path, p);
	if (!v)
		return 0;
	ok = ok && avformat_find_stream_info(v->fmt, NULL) >= 0
		&& (v->idx = av_find_best_stream(v->fmt, AVMEDIA_TYPE_VIDEO, -1, -1, &codec, 0)) >= 0
		&& (v->dec = avcodec_alloc_context3(codec))
		&& avcodec_parameters_to_context(v->dec, v->fmt->streams[v->idx]->codecpar) >= 0
		&& avcodec_open2(v->dec, codec, NULL) == 0
		&& (v->pkt = av_packet_alloc()) && (v->frame = av_frame_alloc()) && (v->tmp = av_frame_alloc());
	if (!ok) {
		video_free(v);
		return 0;
	}
	v->st = v->fmt->streams[v->idx];
	v->start = v->st->start_time == AV_NOPTS_VALUE ? 0 : v->st->start_time;
	pthread_mutex_init(&v->lock, NULL);
	return (jlong)(intptr_t)v;
}

FN(jint, closeFile)(JNIEnv *env, jclass cls, jlong h) {
	Video *v = lock(h);
	if (!v)
		return 0;
	unlock(v);
	pthread_mutex_destroy(&v->lock);
	video_free(v);
	return 0;
}

FN(jint, getFrameWidth)(JNIEnv *env, jclass cls, jlong h) {
	Video *v = lock(h);
	int w;
	if (!v)
		return 0;
	w = v->st->codecpar->width;
	unlock(v);
	return w;
}

FN(jint, getFrameHeight)(JNIEnv *env, jclass cls, jlong h) {
	Video *v = lock(h);
	int hgt;
	if (!v)
		return 0;
	hgt = v->st->codecpar->height;
	unlock(v);
	return hgt;
}

FN(jlong, getDurationUS)(JNIEnv *env, jclass cls, jlong h) {
	Video *v = lock(h);
	int64_t d = 0;
	if (!v)
		return 0;
	if (v->fmt->duration != AV_NOPTS_VALUE)
		d = v->fmt->duration;
	else if (v->st->duration != AV_NOPTS_VALUE)
		d = av_rescale_q(v->st->duration, v->st->time_base, AV_TIME_BASE_Q);
	unlock(v);
	return d;
}

FN(jlong, getNextKeyFrameTimeStamp)(JNIEnv *env, jclass cls, jlong h, jlong startUs) {
	Video *v = lock(h);
	int64_t t = -1;
	if (!v)
		return -1;
	seek_to(v, startUs);
	while (next_packet(v, &t) >= 0) {
		int key = v->pkt->flags & AV_PKT_FLAG_KEY;
		av_packet_unref(v->pkt);
		if (key && t >= startUs) {
			unlock(v);
			return t;
		}
	}
	unlock(v);
	return -1;
}

FN(jlong, getNextFrameTimeStamp)(JNIEnv *env, jclass cls, jlong h) {
	Video *v = lock(h);
	int64_t t = -1;
	if (!v)
		return -1;
	v->valid = 0;
	if (next_packet(v, &t) >= 0)
		av_packet_unref(v->pkt);
	else
		t = -1;
	unlock(v);
	return t;
}

FN(jint, getFrameBufferSize)(JNIEnv *env, jclass cls, jlong h, jint mode, jint w, jint hgt) {
	enum AVPixelFormat fmt;
	int bpp = mode_format(mode, &fmt);
	return bpp && w > 0 && hgt > 0 ? w * hgt * bpp : -1;
}

FN(jint, getFrame)(JNIEnv *env, jclass cls, jlong h, jlong timeUs, jint mode, jint w, jint hgt,
		jobject buffer, jint seek) {
	enum AVPixelFormat fmt;
	int bpp = mode_format(mode, &fmt), r;
	uint8_t *dst[4] = { NULL };
	int lines[4] = { w * bpp };
	Video *v;
	if (!h || !buffer || !bpp || w <= 0 || hgt <= 0
			|| (*env)->GetDirectBufferCapacity(env, buffer) < (jlong)w * hgt * bpp
			|| !(dst[0] = (*env)->GetDirectBufferAddress(env, buffer)))
		return -1;
	v = lock(h);
	/* go on from the decoder's place only when the frame wanted is ahead of it or is the one it holds */
	if (seek || !v->valid || !v->have || (v->cur >= timeUs && (v->prev == INT64_MIN || v->prev >= timeUs))) {
		seek_to(v, timeUs);
		avcodec_flush_buffers(v->dec);
		v->have = 0;
		v->valid = 1;
	}
	r = decode_until(v, timeUs);
	if (r == 0) {
		AVFrame *f = v->frame;
		v->sws = sws_getCachedContext(v->sws, f->width, f->height, f->format, w, hgt, fmt,
				SWS_BILINEAR, NULL, NULL, NULL);
		r = v->sws ? sws_scale(v->sws, (const uint8_t *const *)f->data, f->linesize, 0, f->height, dst, lines) : -1;
		r = r > 0 ? 0 : -1;
	} else {
		v->valid = 0; /* a failed decode leaves the decoder unknown: seek next time */
	}
	unlock(v);
	return r;
}

FN(jobject, allocNative)(JNIEnv *env, jclass cls, jlong size) {
	void *p = size > 0 ? malloc(size) : NULL;
	return p ? (*env)->NewDirectByteBuffer(env, p, size) : NULL;
}

FN(void, freeNative)(JNIEnv *env, jclass cls, jobject buffer) {
	if (buffer)
		free((*env)->GetDirectBufferAddress(env, buffer));
}
