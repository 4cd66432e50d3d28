// Stand-in for Realm: the generated accessor interface of CachedPlaylist (realmGet$/realmSet$ per field).
package io.realm;

public interface bc {
    String s();
    String t();
    String u();
    String v();
    String w();
    String x();
    long y();
    String z();
    long A();
    long B();
    long C();
    long D();
    String E();
    String F();
    boolean G();
    RealmList H();
    RealmList I();
    void d(String title);
    void e(String description);
    void f(String userId);
    void g(String artwork);
    void h(String streamUrl);
    void a(long duration);
    void i(String createdAt);
    void b(long playbackCount);
    void c(long commentsCount);
    void d(long repostsCount);
    void e(long likesCount);
    void j(String waveformUrl);
    void k(String permalinkUrl);
    void a(boolean dirty);
}
