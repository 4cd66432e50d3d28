// Stand-in for Realm: the generated accessor interface of CachedSong (realmGet$/realmSet$ per field).
package io.realm;

public interface ba {
    String j();
    String k();
    String l();
    String m();
    long n();
    String o();
    int p();
    String q();
    String r();
    void e(String title);
    void f(String subtitle);
    void g(String artwork);
    void b(long count);
    void h(String uri);
    void b(int type);
    void i(String createdAt);
    void j(String permalinkUrl);
}
