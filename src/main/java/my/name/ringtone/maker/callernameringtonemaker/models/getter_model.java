package my.name.ringtone.maker.callernameringtonemaker.models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.PhoneLookup;

import java.io.File;

public class getter_model {
    /**
     * Sets the custom ringtone of the first contact whose number matches phoneNo. Returns true
     * only when the update ran without throwing.
     */
    public boolean run(Context mContext, String phoneNo, File ringfile) {
            // PhoneLookup matches on phone numbers, so phoneNo has to be a number string rather
            // than a display name.
            Uri lookupUri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI,
                    phoneNo);
            String[] mPhoneNumberProjection = { PhoneLookup._ID,
                    PhoneLookup.LOOKUP_KEY};
            Cursor cur = mContext.getContentResolver().query(lookupUri,mPhoneNumberProjection, null, null, null);

            // When nothing matches, the cursor is empty, so the first read below throws and the
            // method returns false.
            cur.moveToFirst();

            try {
                long _id = cur.getLong(0);


                String lookupKey = cur.getString(1);

                // The id together with the lookup key gives a URI that still finds the contact if
                // its id changes.
                Uri my_contact_Uri = ContactsContract.Contacts.getLookupUri(
                        _id, lookupKey);
                if (my_contact_Uri == null) return false;


                String mUri = Uri.fromFile(ringfile).toString();

                ContentValues values = new ContentValues(1);
                values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, mUri);

                mContext.getContentResolver().update(my_contact_Uri, values, null,
                        null);


                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                cur.close();
            }
    }
}
