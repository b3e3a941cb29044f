/*
 * cctagent.c -- STAND-IN for the native "cctagent" library that
 * com.sun.srs.im.ProxyConnection loads.  The real library and the proxy
 * server behind it can't be had, so this file gives the eight natives a
 * small working body that always acts as the mock proxy (SRSMockProxy):
 * outbound calls become records in an out file, and lines of an in file
 * become listener callbacks.  Without a mock (usemoxy false) both file
 * names are null.
 *
 * Both files hold one record to a line, with fields separated by a tab.
 *
 * Out file (opened for append; standard output when no name is given):
 * the record's kind, then name=value fields, written as they are.
 *   register     name version wdinterval hbinterval disposition
 *   send         msgtype qpri qpersist qexpires evttime evtseverity
 *                hasdata dataisfile mgmtid subtype refid mimetype
 *                evtsrcid evttext alarmid alarmstate data
 *   status       mgmtid status
 *   registersi   mgmtid version mimetype data
 *   deregistersi mgmtid
 *   callback-error refid error
 * A null string or null content is written empty.
 *
 * In file (read by a delivery thread when the disposition is DELIVER):
 *   update<TAB>refId<TAB>mgmtId<TAB>mimeType<TAB>isFile<TAB>data
 *   action<TAB>refId<TAB>mgmtId<TAB>mimeType<TAB>data
 *   capabilities<TAB>refId<TAB>mgmtId
 *   identifiers<TAB>refId<TAB>mgmtId
 *   status
 * data is the rest of the line and may be empty.  Other lines are
 * skipped.  A callback that throws gives a callback-error record.
 *
 * Return codes are those of ProxyConnection.checkNativeReturn.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define RC_OK            0
#define RC_NOTREGISTERED 2
#define RC_IO            4
#define RC_FILEACCESS    9
#define RC_UNKNOWNMGMTID 10
#define RC_NOMEMORY      11

#define DISPOSITION_DELIVER 3

struct mgmtid {
  char *id;
  struct mgmtid *next;
};

struct handle {
  jobject listener;            /* global reference */
  char *inname;
  char *outname;
  FILE *out;                   /* NULL until registerIM, and after close */
  int registered;
  JavaVM *vm;
  pthread_t thread;
  int has_thread;
  volatile int stop;           /* set by close */
  int closed_by_thread;        /* close was called from the delivery thread */
  struct mgmtid *mgmtids;
};

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static struct handle **handles;
static int nhandles;
static int retry_count;
static int retry_interval;

/* the registered handle behind a number, or NULL; call with lock held */
static struct handle *lookup(jint jhandle)
{
  if (jhandle < 0 || jhandle >= nhandles || handles[jhandle] == NULL ||
      !handles[jhandle]->registered)
    return NULL;
  return handles[jhandle];
}

static char *dup_jstring(JNIEnv *env, jstring s)
{
  const char *c;
  char *copy;

  if (s == NULL)
    return NULL;
  c = (*env)->GetStringUTFChars(env, s, NULL);
  copy = strdup(c);
  (*env)->ReleaseStringUTFChars(env, s, c);
  return copy;
}

/* "\tname=value"; returns nonzero on a write error */
static int put_str(FILE *f, const char *name, const char *value)
{
  return fprintf(f, "\t%s=%s", name, value != NULL ? value : "") < 0;
}

static int put_int(FILE *f, const char *name, int value)
{
  return fprintf(f, "\t%s=%d", name, value) < 0;
}

static int put_jstring(JNIEnv *env, FILE *f, const char *name, jstring s)
{
  const char *c = s != NULL ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
  int err = put_str(f, name, c);

  if (c != NULL)
    (*env)->ReleaseStringUTFChars(env, s, c);
  return err;
}

static int put_bytes(JNIEnv *env, FILE *f, const char *name, jbyteArray a)
{
  int err = fprintf(f, "\t%s=", name) < 0;
  jsize len;
  jbyte *bytes;

  if (a == NULL)
    return err;
  len = (*env)->GetArrayLength(env, a);
  bytes = (*env)->GetByteArrayElements(env, a, NULL);
  if (len > 0 && fwrite(bytes, 1, len, f) != (size_t)len)
    err = 1;
  (*env)->ReleaseByteArrayElements(env, a, bytes, JNI_ABORT);
  return err;
}

/* ends a record; gives the return code for the whole of it */
static int end_record(FILE *f, int err)
{
  if (fputc('\n', f) == EOF)
    err = 1;
  if (fflush(f) != 0)
    err = 1;
  return err ? RC_IO : RC_OK;
}

/* splits off at most max tab-separated fields; the last takes the rest */
static int split(char *line, char **fields, int max)
{
  int n = 0;

  fields[n++] = line;
  while (n < max) {
    char *tab = strchr(fields[n - 1], '\t');
    if (tab == NULL)
      break;
    *tab = '\0';
    fields[n++] = tab + 1;
  }
  return n;
}

static jbyteArray new_bytes(JNIEnv *env, const char *data)
{
  jsize len = (jsize)strlen(data);
  jbyteArray a = (*env)->NewByteArray(env, len);

  (*env)->SetByteArrayRegion(env, a, 0, len, (const jbyte *)data);
  return a;
}

/* makes the callback for one in-file line; returns the refId it carried */
static const char *deliver(JNIEnv *env, jobject listener, char *line)
{
  jclass cls = (*env)->GetObjectClass(env, listener);
  char *f[6];
  int n = split(line, f, 2);
  const char *kind = f[0];

  /* the data, last, keeps its own tabs */
  if (n == 2)
    n = 1 + split(f[1], f + 1, strcmp(kind, "action") == 0 ? 4 : 5);
  if (strcmp(kind, "update") == 0 && n >= 5 &&
      (strcmp(f[4], "0") == 0 || strcmp(f[4], "1") == 0)) {
    (*env)->CallVoidMethod(env, listener,
        (*env)->GetMethodID(env, cls, "receiveUpdate",
            "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;[BZ)V"),
        (*env)->NewStringUTF(env, f[1]), (*env)->NewStringUTF(env, f[2]),
        (*env)->NewStringUTF(env, f[3]), new_bytes(env, n > 5 ? f[5] : ""),
        (jboolean)(f[4][0] == '1'));
  }
  else if (strcmp(kind, "action") == 0 && n >= 4) {
    (*env)->CallVoidMethod(env, listener,
        (*env)->GetMethodID(env, cls, "managementAction",
            "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;[B)V"),
        (*env)->NewStringUTF(env, f[1]), (*env)->NewStringUTF(env, f[2]),
        (*env)->NewStringUTF(env, f[3]), new_bytes(env, n > 4 ? f[4] : ""));
  }
  else if ((strcmp(kind, "capabilities") == 0 ||
            strcmp(kind, "identifiers") == 0) && n == 3) {
    (*env)->CallVoidMethod(env, listener,
        (*env)->GetMethodID(env, cls,
            kind[0] == 'c' ? "getCapabilities" : "getIdentifiers",
            "(Ljava/lang/String;Ljava/lang/String;)V"),
        (*env)->NewStringUTF(env, f[1]), (*env)->NewStringUTF(env, f[2]));
  }
  else if (strcmp(kind, "status") == 0 && n == 1) {
    (*env)->CallVoidMethod(env, listener,
        (*env)->GetMethodID(env, cls, "getStatus", "()V"));
  }
  return n > 1 ? f[1] : "";
}

static void free_handle(JNIEnv *env, struct handle *h)
{
  struct mgmtid *m;

  while ((m = h->mgmtids) != NULL) {
    h->mgmtids = m->next;
    free(m->id);
    free(m);
  }
  (*env)->DeleteGlobalRef(env, h->listener);
  free(h->inname);
  free(h->outname);
  free(h);
}

/* the delivery thread: one callback per in-file line, in order */
static void *delivery(void *arg)
{
  struct handle *h = arg;
  JavaVM *vm = h->vm;
  JNIEnv *env;
  JavaVMAttachArgs args = { JNI_VERSION_1_8, "cctagent-delivery", NULL };
  FILE *in = fopen(h->inname, "r");
  char *line = NULL;
  size_t cap = 0;
  ssize_t len;

  (*vm)->AttachCurrentThread(vm, (void **)&env, &args);
  while (in != NULL && !h->stop && (len = getline(&line, &cap, in)) >= 0) {
    const char *refid;
    jthrowable ex;

    if (len > 0 && line[len - 1] == '\n')
      line[len - 1] = '\0';
    (*env)->PushLocalFrame(env, 16);
    refid = deliver(env, h->listener, line);
    ex = (*env)->ExceptionOccurred(env);
    if (ex != NULL) {
      jclass cls;
      jstring text;

      (*env)->ExceptionClear(env);
      cls = (*env)->GetObjectClass(env, ex);
      text = (*env)->CallObjectMethod(env, ex,
          (*env)->GetMethodID(env, cls, "toString", "()Ljava/lang/String;"));
      (*env)->ExceptionClear(env);
      pthread_mutex_lock(&lock);
      if (h->out != NULL) {
        int err = fprintf(h->out, "callback-error") < 0;
        err |= put_str(h->out, "refid", refid);
        err |= put_jstring(env, h->out, "error", text);
        end_record(h->out, err);
      }
      pthread_mutex_unlock(&lock);
    }
    (*env)->PopLocalFrame(env, NULL);
  }
  free(line);
  if (in != NULL)
    fclose(in);
  if (h->closed_by_thread) {
    pthread_detach(pthread_self());
    free_handle(env, h);
  }
  (*vm)->DetachCurrentThread(vm);
  return NULL;
}

JNIEXPORT jint JNICALL
Java_com_sun_srs_im_ProxyConnection_setRetries(JNIEnv *env, jclass cls,
                                               jint cnt, jint interval)
{
  /* kept only: the stand-in has no connection to retry */
  retry_count = cnt;
  retry_interval = interval;
  return RC_OK;
}

JNIEXPORT jint JNICALL
Java_com_sun_srs_im_ProxyConnection_register(JNIEnv *env, jobject self,
                                             jobject listener, jboolean usemoxy,
                                             jstring moxyIn, jstring moxyOut)
{
  struct handle *h;
  int i;

  if (listener == NULL)
    return -1;
  h = calloc(1, sizeof *h);
  if (h == NULL)
    return -1;
  h->listener = (*env)->NewGlobalRef(env, listener);
  if (usemoxy) {
    h->inname = dup_jstring(env, moxyIn);
    h->outname = dup_jstring(env, moxyOut);
  }

  pthread_mutex_lock(&lock);
  for (i = 0; i < nhandles && handles[i] != NULL; i++)
    ;
  if (i == nhandles) {
    struct handle **grown = realloc(handles, (nhandles + 1) * sizeof *grown);
    if (grown == NULL) {
      pthread_mutex_unlock(&lock);
      free_handle(env, h);
      return -1;
    }
    handles = grown;
    handles[nhandles++] = NULL;
  }
  handles[i] = h;
  pthread_mutex_unlock(&lock);
  return i;
}

JNIEXPORT jint JNICALL
Java_com_sun_srs_im_ProxyConnection_registerIM(JNIEnv *env, jobject self,
                                               jstring name, jstring version,
                                               jint wdinterval, jint hbinterval,
                                               jint disposition, jint jhandle)
{
  struct handle *h;
  FILE *in = NULL;
  int err, rc = RC_OK;

  pthread_mutex_lock(&lock);
  h = (jhandle >= 0 && jhandle < nhandles) ? handles[jhandle] : NULL;
  if (h == NULL) {
    rc = RC_NOTREGISTERED;
    goto out;
  }
  if (h->inname != NULL && (in = fopen(h->inname, "r")) == NULL) {
    rc = RC_FILEACCESS;
    goto out;
  }
  if (in != NULL)
    fclose(in);
  h->out = h->outname != NULL ? fopen(h->outname, "a") : stdout;
  if (h->out == NULL) {
    rc = RC_FILEACCESS;
    goto out;
  }
  h->registered = 1;

  err = fprintf(h->out, "register") < 0;
  err |= put_jstring(env, h->out, "name", name);
  err |= put_jstring(env, h->out, "version", version);
  err |= put_int(h->out, "wdinterval", wdinterval);
  err |= put_int(h->out, "hbinterval", hbinterval);
  err |= put_int(h->out, "disposition", disposition);
  rc = end_record(h->out, err);

  if (rc == RC_OK && disposition == DISPOSITION_DELIVER && h->inname != NULL) {
    (*env)->GetJavaVM(env, &h->vm);
    h->has_thread = pthread_create(&h->thread, NULL, delivery, h) == 0;
  }
out:
  pthread_mutex_unlock(&lock);
  return rc;
}

JNIEXPORT jint JNICALL
Java_com_sun_srs_im_ProxyConnection_senddata(JNIEnv *env, jobject self,
                                             jbooleanArray bools, jintArray ints,
                                             jobjectArray strings, jbyteArray content)
{
  static const char *intnames[] = { "msgtype", "qpri", "qpersist", "qexpires",
                                    "evttime", "evtseverity" };
  static const char *boolnames[] = { "hasdata", "dataisfile" };
  static const char *stringnames[] = { "mgmtid", "subtype", "refid", "mimetype",
                                       "evtsrcid", "evttext", "alarmid", "alarmstate" };
  jint i[7];
  jboolean b[2];
  struct handle *h;
  int k, err, rc;

  (*env)->GetIntArrayRegion(env, ints, 0, 7, i);
  (*env)->GetBooleanArrayRegion(env, bools, 0, 2, b);

  pthread_mutex_lock(&lock);
  if ((h = lookup(i[0])) == NULL) {
    pthread_mutex_unlock(&lock);
    return RC_NOTREGISTERED;
  }
  err = fprintf(h->out, "send") < 0;
  for (k = 0; k < 6; k++)
    err |= put_int(h->out, intnames[k], i[k + 1]);
  for (k = 0; k < 2; k++)
    err |= put_int(h->out, boolnames[k], b[k] ? 1 : 0);
  for (k = 0; k < 8; k++) {
    jstring s = (*env)->GetObjectArrayElement(env, strings, k);
    err |= put_jstring(env, h->out, stringnames[k], s);
    if (s != NULL)
      (*env)->DeleteLocalRef(env, s);
  }
  err |= put_bytes(env, h->out, "data", content);
  rc = end_record(h->out, err);
  pthread_mutex_unlock(&lock);
  return rc;
}

JNIEXPORT jint JNICALL
Java_com_sun_srs_im_ProxyConnection_sendstatus(JNIEnv *env, jobject self,
                                               jint jhandle, jint num,
                                               jintArray codes, jobjectArray mgmtids)
{
  struct handle *h;
  int k, rc = RC_OK;

  pthread_mutex_lock(&lock);
  if ((h = lookup(jhandle)) == NULL)
    rc = RC_NOTREGISTERED;
  for (k = 0; h != NULL && k < num && rc == RC_OK; k++) {
    jint code;
    jstring id = (*env)->GetObjectArrayElement(env, mgmtids, k);
    int err;

    (*env)->GetIntArrayRegion(env, codes, k, 1, &code);
    err = fprintf(h->out, "status") < 0;
    err |= put_jstring(env, h->out, "mgmtid", id);
    err |= put_int(h->out, "status", code);
    rc = end_record(h->out, err);
    if (id != NULL)
      (*env)->DeleteLocalRef(env, id);
  }
  pthread_mutex_unlock(&lock);
  return rc;
}

JNIEXPORT jint JNICALL
Java_com_sun_srs_im_ProxyConnection_registersis(JNIEnv *env, jobject self,
                                                jint jhandle, jint numstrings,
                                                jint numsi, jobjectArray strings,
                                                jobjectArray content)
{
  struct handle *h;
  int k, rc = RC_OK;

  pthread_mutex_lock(&lock);
  if ((h = lookup(jhandle)) == NULL)
    rc = RC_NOTREGISTERED;
  for (k = 0; h != NULL && k < numsi && rc == RC_OK; k++) {
    jstring id = (*env)->GetObjectArrayElement(env, strings, 3 * k);
    jstring version = (*env)->GetObjectArrayElement(env, strings, 3 * k + 1);
    jstring mimetype = (*env)->GetObjectArrayElement(env, strings, 3 * k + 2);
    jbyteArray data = (*env)->GetObjectArrayElement(env, content, k);
    struct mgmtid *m = malloc(sizeof *m);
    int err;

    if (m == NULL || (m->id = dup_jstring(env, id)) == NULL) {
      free(m);
      rc = RC_NOMEMORY;
      break;
    }
    m->next = h->mgmtids;
    h->mgmtids = m;

    err = fprintf(h->out, "registersi") < 0;
    err |= put_jstring(env, h->out, "mgmtid", id);
    err |= put_jstring(env, h->out, "version", version);
    err |= put_jstring(env, h->out, "mimetype", mimetype);
    err |= put_bytes(env, h->out, "data", data);
    rc = end_record(h->out, err);
    (*env)->DeleteLocalRef(env, id);
    (*env)->DeleteLocalRef(env, version);
    if (mimetype != NULL)
      (*env)->DeleteLocalRef(env, mimetype);
    if (data != NULL)
      (*env)->DeleteLocalRef(env, data);
  }
  pthread_mutex_unlock(&lock);
  return rc;
}

JNIEXPORT jint JNICALL
Java_com_sun_srs_im_ProxyConnection_deregistersi(JNIEnv *env, jobject self,
                                                 jint jhandle, jstring mgmtId)
{
  struct handle *h;
  struct mgmtid **p, *m;
  char *id;
  int err, rc;

  pthread_mutex_lock(&lock);
  if ((h = lookup(jhandle)) == NULL) {
    pthread_mutex_unlock(&lock);
    return RC_NOTREGISTERED;
  }
  id = dup_jstring(env, mgmtId);
  for (p = &h->mgmtids; *p != NULL && strcmp((*p)->id, id) != 0; p = &(*p)->next)
    ;
  if ((m = *p) == NULL) {
    pthread_mutex_unlock(&lock);
    free(id);
    return RC_UNKNOWNMGMTID;
  }
  *p = m->next;
  free(m->id);
  free(m);

  err = fprintf(h->out, "deregistersi") < 0;
  err |= put_str(h->out, "mgmtid", id);
  rc = end_record(h->out, err);
  pthread_mutex_unlock(&lock);
  free(id);
  return rc;
}

JNIEXPORT void JNICALL
Java_com_sun_srs_im_ProxyConnection_close(JNIEnv *env, jobject self, jint jhandle)
{
  struct handle *h;

  pthread_mutex_lock(&lock);
  h = (jhandle >= 0 && jhandle < nhandles) ? handles[jhandle] : NULL;
  if (h == NULL) {
    pthread_mutex_unlock(&lock);
    return;
  }
  handles[jhandle] = NULL;
  h->stop = 1;
  if (h->out != NULL && h->out != stdout)
    fclose(h->out);
  h->out = NULL;
  if (h->has_thread && pthread_equal(h->thread, pthread_self()))
    h->closed_by_thread = 1;
  pthread_mutex_unlock(&lock);

  if (h->closed_by_thread)
    return;                     /* the delivery thread frees h as it ends */
  if (h->has_thread)
    pthread_join(h->thread, NULL);
  free_handle(env, h);
}
