/*
 * Shares images and text with other apps through a SEND_MULTIPLE intent started for a result, and
 * tells native code when the share activity returns. The String-path share records its arguments
 * in a reused Context for retry_share. It maps each non-null path to a content URI through the
 * app's FileProvider authority and hands the list to the Uri-list share. The owning activity must
 * forward results to onActivityResult, which reacts only to RC_SHARE_IMAGE.
 */
package com.selnedor.game.util;

import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.buongiorno.wrapper.StartActivity;
import com.selnedor.game.shared.GameActivityBaseCore;

import java.io.File;
import java.util.ArrayList;

public final class ShareSupport {
	
	private static final String TAG = "ShareSupport";
	
	// activity used to resolve attachment URIs and start the share chooser
    private final GameActivityBaseCore m_owner_activity;
    
    /**
     * Null until the first String-path share; later calls overwrite it in place.
     */
    private Context m_context = null;
    
    private static final int RC_SHARE_IMAGE = 30303;

    private class Context
    {
    	public String[] recipients = null;
    	public String subject = null;
    	public String msg = null;
    	public String[] attachments = null;
    	
    	public Context (
    		String[] recipients,
    		String subject,
    		String msg,
    		String[] attachments
    	) {
    		this.recipients = recipients;
    		this.subject = subject;
    		this.msg = msg;
    		this.attachments = attachments;
    	}
    
    	public void reset (
    		String[] recipients,
    		String subject,
    		String msg,
    		String[] attachments
    	) {
    		this.recipients = recipients;
    		this.subject = subject;
    		this.msg = msg;
    		this.attachments = attachments;
    	}
    }
    
	public ShareSupport(GameActivityBaseCore owner_activity) {
        this.m_owner_activity = owner_activity;
	}
 
    public boolean onActivityResult (int requestCode, int resultCode, Intent data) {
		if (m_owner_activity == null) {
			return false;
		}
    	    	    		
		boolean result = false;
		
        // Any result with this request code is reported to native code as executed, whatever its
        // resultCode.
        if (requestCode == RC_SHARE_IMAGE) {
			m_owner_activity.runOnGlThreadUICritical(new Runnable() {
				@Override
				public void run() {
					nativeOnShareExecuted(true);
				}
			});

            result = true;
        }
		
		return result;
	}
	
    public native void nativeOnShareExecuted(boolean executed);

    /**
     * Repeats the last String-path share with the same arrays, and does nothing before the first
     * one.
     */
    public final void retry_share() {
    	if (m_context != null)
    		this.share(m_context.recipients, m_context.subject, m_context.msg, m_context.attachments);
    }
    
    public final void share(
    	String[] recipients,
    	String subject,
    	String msg,
    	String[] attachments
	) {
		// kept for retry_share
		if (m_context == null) {
			m_context = new Context(recipients, subject, msg, attachments);
		} else {
			m_context.reset(recipients, subject, msg, attachments);
		}

		ArrayList <Uri> att_uris = new ArrayList <Uri> ();
    
    	for (String f_name: attachments) {
    		// Null paths are skipped, so an array holding only nulls shares no files.
    		if (f_name == null) {
    			continue;
    		}
    		
    		File f = new File(f_name);
    		Uri uri = FileProvider.getUriForFile(
    			m_owner_activity, 
				m_owner_activity.getApplicationContext().getPackageName() + ".provider", 
				f
			);
    		
    		att_uris.add(uri);
    	} 

    	this.share(recipients, subject, msg, att_uris);
    }
    
    public final void share(
		String[] recipients,
		String subject,
		String msg,
		ArrayList <Uri> attachments
    ) {
    	if (m_owner_activity == null) {
    		return;
    	}

        Intent intent = new Intent("android.intent.action.SEND_MULTIPLE");
        
        intent.setType("image/*"); // For images, use image/* type
        
        intent.putExtra(Intent.EXTRA_EMAIL, recipients);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, msg);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachments);
    	// Grants the receiving app read access to the content URIs; the RC_SHARE_IMAGE code used
    	// when starting is what onActivityResult matches.
    	intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        
        /** Starting an activity, thanks to Intent data */
        StartActivity.startActivityForResult(m_owner_activity, intent, RC_SHARE_IMAGE);
    }

}
