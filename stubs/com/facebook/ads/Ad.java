// Stand-in for Facebook Audience Network's Ad (com.facebook.ads): the type the listeners receive.
package com.facebook.ads;

public interface Ad {
}
