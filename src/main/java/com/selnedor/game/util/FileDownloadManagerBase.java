package com.selnedor.game.util;

import com.selnedor.game.shared.GameActivityBaseCore;

import java.util.HashMap;

/**
 * Base of the download managers: downloads files for native code and reports each result on the
 * thread type asked for.
 */
public abstract class FileDownloadManagerBase {

	public enum ExecThreadType {
		ETT_DEFAULT,
		ETT_GL_THREAD,
		ETT_UI_THREAD
	}

	protected final GameActivityBaseCore m_activity;

	// download id -> thread type its callback runs on
	protected final HashMap<Long, ExecThreadType> m_request_args_map = new HashMap<Long, ExecThreadType>();

	public FileDownloadManagerBase(GameActivityBaseCore owner_activity) {
		m_activity = owner_activity;
	}

	public abstract void onPause();

	public abstract void onResume();

	public abstract long enqueueDownload(String src_url, String local_fname, ExecThreadType thread_type);

	protected native void nativeOnOneDownloadSucceeded(int cookie, String src_url, String local_fname);

	protected native void nativeOnOneDownloadFailed(int cookie, String src_url, String local_fname);
}
