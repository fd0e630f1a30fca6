/*
 * Holds one contact's display name and number, with the number kept as a long, so leading zeros
 * and any non-digit characters a number string had cannot be stored.
 */
package my.name.ringtone.maker.callernameringtonemaker.models;

public class contacts {
    private String contact_name;
    private long contact_number;

    public contacts(String contact_name, long contact_number) {
        this.contact_name = contact_name ;
        this.contact_number = contact_number ;
    }

    public String getContact_name(){
        return contact_name;
    }

    public long getContact_number(){
        return contact_number;
    }

    public void setContact_name(String contact_name){
        this.contact_name = contact_name;
    }

    public void setContact_number(long contact_number){
        this.contact_number = contact_number;
    }

}
