/*
 * Reads a secret through owner.apiClient in the background. If the fragment is still added, the
 * main thread appends a fixed suffix, passes the result to Encryptor.encrypt and stores it as
 * owner.apiKey. A non-empty key then triggers sendOrderEmail.
 */
package com.zenneria.zenneria.Acitivity;

import android.os.AsyncTask;

import com.zenneria.zenneria.util.Encryptor;

final class LoadSecretTask extends AsyncTask<Object, Object, Object>
{
    final AccountFragment owner;

    LoadSecretTask(AccountFragment fragment)
    {
        super();
        owner = fragment;
    }

    @Override
    protected final Object doInBackground(Object params[])
    {
        return owner.apiClient.readSecret();
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        String pwd = (String)result;
        if(pwd != null && pwd != ""){
            new StringBuilder(String.valueOf(pwd)).append("SALT_PLACEHOLDER").toString();
            // isAdded keeps the result from being written into a fragment that was detached while
            // the read ran.
            if(owner.isAdded()){
                owner.apiKey = Encryptor.encrypt((new StringBuilder((String)pwd)).append("SALT_PLACEHOLDER").toString());
                if(!owner.apiKey.equals(""))
                {
                    owner.sendOrderEmail();
                }
            }
        }
    }
}
