/*
 * Mutable holder that pairs a name with a URI string. The constructor takes the name first, then
 * the uri.
 */
package my.name.ringtone.maker.callernameringtonemaker.utilities;

public class nameuri
{
    private String _uri;
    private String _name;

    public nameuri(String name, String uri)
    {
        _name=name;
        _uri=uri;
    }

    public String get_name() {
        return _name;
    }

    public String get_uri() {
        return _uri;
    }

    public void set_name(String _name) {
        this._name = _name;
    }

    public void set_uri(String _uri) {
        this._uri = _uri;
    }
}
