/*
 * Firebase messaging service with no overrides, so the base class behavior applies.
 */
package my.name.ringtone.maker.callernameringtonemaker;

import com.google.firebase.messaging.FirebaseMessagingService;

public class MessegingService extends FirebaseMessagingService {

}
