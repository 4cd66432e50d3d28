// Stand-in for Realm: the generated accessor interface of CachedTrack (realmGet$/realmSet$ per field).
package io.realm;

public interface ay {
    String j();
    String k();
    String l();
    String m();
    long n();
    String o();
    int p();
    String q();
    String r();
    void d(String title);
    void e(String userId);
    void f(String artwork);
    void b(long duration);
    void g(String uri);
    void a(int type);
    void h(String createdAt);
    void i(String permalinkUrl);
}
