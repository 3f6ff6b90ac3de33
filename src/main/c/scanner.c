/*
 * Native side of app.scan.NativeFileScanner and app.scan.NativeCommandRunner: walks folder trees,
 * lists a folder, deletes a tree and runs a command line through /bin/sh.
 */
#include <jni.h>
#include <dirent.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <time.h>
#include <unistd.h>

#define PATH_SIZE 4096

static long long now_ms(void) {
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return (long long) ts.tv_sec * 1000 + ts.tv_nsec / 1000000;
}

/*
 * Reads the next entry of dir other than "." and "..", puts its path in child and its lstat in st;
 * entries that cannot be read are passed over. Returns 0 at the end of the folder.
 */
static int next_child(DIR *dir, const char *path, char *child, struct stat *st) {
    struct dirent *entry;
    while ((entry = readdir(dir)) != NULL) {
        if (strcmp(entry->d_name, ".") == 0 || strcmp(entry->d_name, "..") == 0) {
            continue;
        }
        snprintf(child, PATH_SIZE, "%s/%s", path, entry->d_name);
        if (lstat(child, st) == 0) {
            return 1;
        }
    }
    return 0;
}

/* Adds up the regular files under path; stops once the deadline (if any) has passed. */
static void walk(const char *path, long long deadline, jlong *count, jlong *bytes) {
    DIR *dir = opendir(path);
    if (dir == NULL) {
        return;
    }
    char child[PATH_SIZE];
    struct stat st;
    while ((deadline == 0 || now_ms() <= deadline) && next_child(dir, path, child, &st)) {
        if (S_ISDIR(st.st_mode)) {
            walk(child, deadline, count, bytes);
        } else if (S_ISREG(st.st_mode)) {
            (*count)++;
            *bytes += st.st_size;
        }
    }
    closedir(dir);
}

/* Removes path, of which st is the lstat, and all it holds. */
static int remove_tree(const char *path, const struct stat *st) {
    if (S_ISDIR(st->st_mode)) {
        DIR *dir = opendir(path);
        if (dir == NULL) {
            return -1;
        }
        char child[PATH_SIZE];
        struct stat child_st;
        while (next_child(dir, path, child, &child_st)) {
            remove_tree(child, &child_st);
        }
        closedir(dir);
        return rmdir(path);
    }
    return unlink(path);
}

static jobjectArray to_array(JNIEnv *env, char **items, int n) {
    jclass string_class = (*env)->FindClass(env, "java/lang/String");
    jobjectArray array = (*env)->NewObjectArray(env, n, string_class, NULL);
    for (int i = 0; i < n; i++) {
        jstring s = (*env)->NewStringUTF(env, items[i]);
        (*env)->SetObjectArrayElement(env, array, i, s);
        (*env)->DeleteLocalRef(env, s);
        free(items[i]);
    }
    return array;
}

JNIEXPORT jobject JNICALL
Java_app_scan_NativeFileScanner_nativeScanDirFileInfo(JNIEnv *env, jobject thiz, jstring jpath,
                                                      jint timeout) {
    const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);
    jlong count = 0, bytes = 0;
    walk(path, timeout > 0 ? now_ms() + timeout : 0, &count, &bytes);
    (*env)->ReleaseStringUTFChars(env, jpath, path);
    jclass cls = (*env)->FindClass(env, "app/scan/ScanStats");
    jobject result = (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
    (*env)->CallVoidMethod(env, result, (*env)->GetMethodID(env, cls, "setInfo", "(JJ)V"), count, bytes);
    return result;
}

JNIEXPORT jobject JNICALL
Java_app_scan_NativeFileScanner_nativeScanDirEnumDirFile(JNIEnv *env, jobject thiz, jstring jpath,
                                                         jint timeout) {
    const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);
    long long deadline = timeout > 0 ? now_ms() + timeout : 0;
    int dir_n = 0, file_n = 0, cap = 16;
    char **dirs = malloc(cap * sizeof(char *)), **files = malloc(cap * sizeof(char *));
    DIR *dir = opendir(path);
    if (dir != NULL) {
        char child[PATH_SIZE];
        struct stat st;
        while ((deadline == 0 || now_ms() <= deadline) && next_child(dir, path, child, &st)) {
            if (dir_n == cap || file_n == cap) {
                cap *= 2;
                dirs = realloc(dirs, cap * sizeof(char *));
                files = realloc(files, cap * sizeof(char *));
            }
            if (S_ISDIR(st.st_mode)) {
                dirs[dir_n++] = strdup(child);
            } else {
                files[file_n++] = strdup(child);
            }
        }
        closedir(dir);
    }
    (*env)->ReleaseStringUTFChars(env, jpath, path);
    jobjectArray dir_array = to_array(env, dirs, dir_n);
    jobjectArray file_array = to_array(env, files, file_n);
    free(dirs);
    free(files);
    jclass cls = (*env)->FindClass(env, "app/scan/ScanListResult");
    jobject result = (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
    (*env)->CallVoidMethod(env, result,
                           (*env)->GetMethodID(env, cls, "setInfo", "([Ljava/lang/String;[Ljava/lang/String;)V"),
                           dir_array, file_array);
    return result;
}

/* When dst is given, src is first moved there, so it leaves its place at once, then removed. */
JNIEXPORT jboolean JNICALL
Java_app_scan_NativeFileScanner_nativeDeleteDir(JNIEnv *env, jobject thiz, jstring jsrc, jstring jdst) {
    const char *src = (*env)->GetStringUTFChars(env, jsrc, NULL);
    const char *dst = jdst != NULL ? (*env)->GetStringUTFChars(env, jdst, NULL) : NULL;
    const char *target = src;
    if (dst != NULL && dst[0] != '\0' && rename(src, dst) == 0) {
        target = dst;
    }
    struct stat st;
    int ok = lstat(target, &st) == 0 && remove_tree(target, &st) == 0;
    if (dst != NULL) {
        (*env)->ReleaseStringUTFChars(env, jdst, dst);
    }
    (*env)->ReleaseStringUTFChars(env, jsrc, src);
    return ok ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL
Java_app_scan_NativeCommandRunner_nativeInvoke(JNIEnv *env, jobject thiz, jstring jcommand) {
    const char *command = (*env)->GetStringUTFChars(env, jcommand, NULL);
    system(command);
    (*env)->ReleaseStringUTFChars(env, jcommand, command);
}
