package demo.framework.mellerel.elvano.com.module_advert;

public final class R {}
