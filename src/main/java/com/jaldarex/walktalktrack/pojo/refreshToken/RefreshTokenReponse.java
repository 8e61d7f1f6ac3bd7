package com.jaldarex.walktalktrack.pojo.refreshToken;

/**
 * Answer of POST /auth/refresh_token. No caller reads any member.
 */
public class RefreshTokenReponse {

}
