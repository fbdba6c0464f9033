/*
 * Downloads a URL to a local file through an AsyncHttpFileRequest, writing first to a numbered
 * temporary file beside the destination and replacing the destination with it on success.
 * enqueueDownload returns an id derived from the destination path's hashCode, or 0 when the
 * INTERNET permission is missing or an argument is empty. The id also serves as the request cookie
 * and as the key in the inherited m_request_args_map, which stores the thread on which the
 * callback should call native code. Each callback removes its own entry. onPause and onResume do
 * nothing.
 */
package com.selnedor.game.util;

import android.Manifest;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.content.ContextCompat;

import com.selnedor.game.shared.GameActivityBaseCore;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

public class TinyFileDownloadManager extends FileDownloadManagerBase {

    /**
     * Shared counter, starting at 1, that gives each temporary file a distinct suffix, even for
     * repeated downloads to the same destination.
     */
    private AtomicInteger tmp_fname_id = new AtomicInteger(1);

    public TinyFileDownloadManager (GameActivityBaseCore owner_activity) {
        super(owner_activity);
    }

    @Override
    public void onPause () {
    }

    @Override
    public void onResume () {
    }

    @Override
    public long enqueueDownload(final String src_url, final String local_fname, ExecThreadType thread_type) {
        // generate unique id based on destination filename
        long res_id = 0;

        // Zero means no download was started, so every early return below yields 0.
        int res = ContextCompat.checkSelfPermission(m_activity, Manifest.permission.INTERNET);
        if (res != PackageManager.PERMISSION_GRANTED) {
            return res_id;
        }

        if (src_url.isEmpty()) {
            return res_id;
        }

        if (local_fname.isEmpty()) {
            return res_id;
        }

        // Creates the destination's parent directories; a name without a parent creates nothing.
        File dest_dir = new File(local_fname);
        if (dest_dir.getParent() != null) {
            dest_dir = new File(dest_dir.getParent());
            dest_dir.mkdirs();
        }

        // do download in temp file
        final String tmp_fname =
                local_fname + "." + tmp_fname_id.getAndIncrement() + ".tmp";
        // For example, "a/b.png" on the third call downloads into "a/b.png.3.tmp", and any
        // leftover file with that name is deleted first.
        File tmp_f = new File(tmp_fname);
        if (tmp_f.exists()) {
            tmp_f.delete();
        }

        // The id is the destination's String hashCode widened to long, so two downloads to the
        // same path share an id and it can be negative; because it comes from an int, the later
        // cast back to int loses nothing.
        res_id = local_fname.hashCode();

        AsyncHttpFileRequest.Listener listener =
                new AsyncHttpFileRequest.Listener() {
                    @Override
                    public void onRequestFailed (
                            final int cookie, final AsyncHttpFileRequestParam request_param
                    ) {
                        // If no thread type was recorded for this id, the default branch below
                        // calls native code directly from this callback.
                        ExecThreadType rt = ExecThreadType.ETT_DEFAULT;
                        if (m_request_args_map.containsKey((long) cookie)) {
                            rt = m_request_args_map.remove((long) cookie);
                        }

                        File tmp_f = null;
                        try {
                            // The request's output string is parsed as a URI, its path is taken
                            // and the partial temp file is removed.
                            tmp_f = new File(Uri.parse(request_param.out)
                                    .getPath());
                            if (tmp_f.exists()) {
                                tmp_f.delete();
                            }
                        } catch (Exception ex) {
                        }

                        if (tmp_f == null) {
                            return;
                        }

                        // GL_THREAD posts the native call to the GL surface, UI_THREAD posts it to
                        // the UI thread, and any other value calls it immediately.
                        switch (rt) {
                            case ETT_GL_THREAD:
                                m_activity.runOnGlSurface(new Runnable() {
                                    @Override
                                    public void run() {
                                        nativeOnOneDownloadFailed(
                                                cookie, request_param.in, local_fname
                                        );
                                    }
                                });
                                break;

                            case ETT_UI_THREAD:
                                m_activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        nativeOnOneDownloadFailed(
                                                cookie, request_param.in, local_fname
                                        );
                                    }
                                });
                                break;

                            default:
                                nativeOnOneDownloadFailed(
                                        cookie, request_param.in, local_fname
                                );
                                break;
                        }
                    }

                    @Override
                    public void onRequestSucceeded (
                        final int cookie, final AsyncHttpFileRequestParam request_param
                    ) {
                        ExecThreadType rt = ExecThreadType.ETT_DEFAULT;
                        if (m_request_args_map.containsKey((long) cookie)) {
                            rt = m_request_args_map.remove((long) cookie);
                        }

                        File tmp_f = null;
                        try {
                            tmp_f = new File(Uri.parse(request_param.out)
                                    .getPath());
                        } catch (Exception ex) {
                        }

                        if (tmp_f != null) {
                            // success
                            try {
                                // A stale "<destination>.old" file is deleted before the swap.
                                File old_f =
                                        new File(local_fname + ".old");
                                if (old_f.exists()) {
                                    old_f.delete();
                                }
                            } catch (Exception ex) {
                            }

                            File new_f = null;

                            // replace the destination file with the downloaded temp file
                            try {
                                // The existing destination is deleted first, then the temp file is
                                // renamed to the destination path.
                                new_f = new File(local_fname);
                                if (new_f.exists()) {
                                    new_f.delete();
                                }
                                tmp_f.renameTo(new_f);
                            } catch (Throwable th) {
                            }
                        } else {
                            return;
                        }

                        switch (rt) {
                            case ETT_GL_THREAD:
                                m_activity.runOnGlSurface(new Runnable() {
                                    @Override
                                    public void run() {
                                        nativeOnOneDownloadSucceeded(
                                                cookie, request_param.in, local_fname
                                        );
                                    }
                                });
                                break;

                            case ETT_UI_THREAD:
                                m_activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        nativeOnOneDownloadSucceeded(
                                                cookie, request_param.in, local_fname
                                        );
                                    }
                                });
                                break;

                            default:
                                nativeOnOneDownloadSucceeded(
                                        cookie, request_param.in, local_fname
                                );
                                break;
                        }
                    }
                };

        // The cookie is res_id cast back to int, which the callbacks widen to long to find the map
        // entry.
        AsyncHttpFileRequest task = new AsyncHttpFileRequest((int)res_id, listener);

        // Records the callback thread type under the id that the callbacks look up, before the
        // request starts, so no callback can run ahead of it.
        m_request_args_map.put(res_id, thread_type);

        // The request gets the source URL as in and the temp path as out, and the callbacks read
        // both back from request_param.
        task.execute(new AsyncHttpFileRequestParam(src_url, tmp_fname));

        return res_id;
    }
}
