/*
 * Reads the device contacts into the InviteFriends screen. For each contact whose HAS_PHONE_NUMBER
 * value is above zero, run opens a second query on the phone table filtered by that contact's id.
 * It adds one LianxirenBean per number to friends.contacts, with the photo from
 * friends.loadContactPhoto and the number passed through InviteFriends.normalizePhone. When both
 * cursors are done it dismisses friends.contactsLoadingDialog, which the screen must have created
 * before run is called.
 */
package com.dratavik.hhmusic.activity;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.dratavik.hhmusic.bean.LianxirenBean;

/**
 * 从通讯录读取联系人的runnable
 *
 */
class ContactsLoader implements Runnable {
   final InviteFriends friends;
   
   ContactsLoader(InviteFriends friends) {
      this.friends = friends;
   }
   
   public void run() {

        ContentResolver resolver = friends.getContentResolver(); 
        // 获取手机联系人  
        Cursor phoneCursor = resolver.query(ContactsContract.Contacts.CONTENT_URI,null,null,null,null);  

        //联系人ID所在的列  
        int contactIdIndex = phoneCursor.getColumnIndex(ContactsContract.Contacts._ID); 
        //联系人姓名所在的列  
        int nameIndex = phoneCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME); 

        // With no contacts the loop body never runs, and the loading dialog is still dismissed
        // below.
        while(phoneCursor.moveToNext()){     
            String contactId = phoneCursor.getString(contactIdIndex);  
            String name = phoneCursor.getString(nameIndex); 
            //该联系人是否有电话号码  
            int phoneFieldNum = phoneCursor.getInt(phoneCursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));  
            //一个电话字段创建一个记录  
            if(phoneFieldNum > 0){  
                // A contact with two numbers yields two beans that share the same name, one per
                // row of this cursor.
                Cursor c = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,null, 
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId, null, null);  
                while (c.moveToNext()) {
                    LianxirenBean lianxirenBean = new LianxirenBean();
                    //获取电话号码字段  
                    String number = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));  
                    lianxirenBean.setHeadimage(friends.loadContactPhoto(c));
                    lianxirenBean.setPhonename(name);
                    lianxirenBean.setPhonenumber(InviteFriends.normalizePhone(number));
                    friends.contacts.add(lianxirenBean);
                }
                // Each inner cursor is closed before the next contact is read, so at most two
                // cursors are open at once.
                c.close();   
            }  
        } 
     
        phoneCursor.close();
        friends.contactsLoadingDialog.dismiss();
   }

}
