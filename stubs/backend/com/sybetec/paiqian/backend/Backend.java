// Stand-in for the app's backend, which can't be had here (see README.md).
package com.sybetec.paiqian.backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sybetec.paiqian.client.bean.AppVersion;
import com.sybetec.paiqian.client.bean.BindPersonnelPreviewVo;
import com.sybetec.paiqian.client.bean.NewsVo;
import com.sybetec.paiqian.client.bean.NotifyVo;
import com.sybetec.paiqian.client.bean.PageResponse;
import com.sybetec.paiqian.client.bean.ServiceVo;
import com.sybetec.paiqian.client.bean.UserVo;
import com.sybetec.paiqian.client.net.NetResponse;
import com.sybetec.paiqian.client.net.request.BindDeviceTokenVo;
import com.sybetec.paiqian.client.net.request.BindMobileVo;
import com.sybetec.paiqian.client.net.request.BindPersonnelRequestVo;
import com.sybetec.paiqian.client.net.request.LoginRequest;
import com.sybetec.paiqian.client.net.request.NewsRequestVo;
import com.sybetec.paiqian.client.net.request.NotifyRequestVo;
import com.sybetec.paiqian.client.net.request.PageRequestVo;
import com.sybetec.paiqian.client.net.request.RegisterVo;
import com.sybetec.paiqian.client.net.request.SendCodeVo;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Stand-in for the app's backend (ClientApplication.HOST), which can't be had here: an HTTP server
 * on localhost that serves every path of NetApi over in-memory state loaded from a seed (see
 * seed.json beside this file). Answers are NetResponse JSON: code 1 is success, code 0 a refusal
 * with its reason in msg. Paths under /client/app/ and bind_mobile need the Authorization header
 * to hold a token that login issued, else the answer has the header code 110 and body code 110.
 * Sent codes stand for SMS and are printed to the log. Run alone with: main(port).
 */
public class Backend {

    public static class User {
        public long id;
        public String mobile;
        public String password;
        public String name;
        public String deviceToken;
        public Integer deviceType;
        public Long personnelId;
    }

    /** A personnel record; its id is the user's personnelId once bound. */
    public static class Personnel extends UserVo {
        public String idCard;
    }

    public static class News extends NewsVo {
        public int type;
        public boolean banner;
        public boolean top;
    }

    public static class Notify extends NotifyVo {
        public boolean read;
    }

    public static class Version extends AppVersion {
        public int platform;
    }

    public static class Data {
        public List<User> users = new ArrayList<>();
        public List<Personnel> personnel = new ArrayList<>();
        public List<News> news = new ArrayList<>();
        public List<ServiceVo> services = new ArrayList<>();
        public List<Notify> notifies = new ArrayList<>();
        public List<Version> versions = new ArrayList<>();
        /** Served files by name, base64; uploads are added here. */
        public Map<String, String> files = new HashMap<>();
    }

    private static final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;
    public final String url;
    public final Data data;
    /** The last code sent to each mobile: {type, code}. */
    public final Map<String, String[]> codes = new HashMap<>();
    private final Map<String, User> sessions = new HashMap<>();

    /**
     * Starts on the given port (0 for a free one); "${host}" in the seed becomes this server's URL.
     */
    public Backend(int port, String seed) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        url = "http://localhost:" + server.getAddress().getPort() + "/";
        data = gson.fromJson(seed.replace("${host}", url), Data.class);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The seed file that ships beside this class. */
    public static String seed() throws IOException {
        return new String(Files.readAllBytes(Paths.get("stubs/backend/seed.json")), StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws IOException {
        Backend backend = new Backend(args.length > 0 ? Integer.parseInt(args[0]) : 8080, seed());
        System.out.println("Backend stand-in at " + backend.url);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        byte[] answer;
        synchronized (this) {
            if (path.startsWith("/files/")) {
                String file = data.files.get(path.substring("/files/".length()));
                answer = file == null ? null : Base64.getDecoder().decode(file);
                exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : answer.length);
            } else {
                User user = sessions.get(exchange.getRequestHeaders().getFirst("Authorization"));
                NetResponse<?> response;
                if (user == null && (path.startsWith("/client/app/") || path.equals("/client/auth/bind_mobile"))) {
                    exchange.getResponseHeaders().add("code", "110");
                    response = answer(110, "登录状态失效", null);
                } else {
                    response = route(path, exchange, body, user);
                }
                answer = gson.toJson(response).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(response == null ? 404 : 200, answer.length);
            }
        }
        if (answer != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        }
        exchange.close();
    }

    private NetResponse<?> route(String path, HttpExchange exchange, byte[] body, User user) {
        String json = new String(body, StandardCharsets.UTF_8);
        switch (path) {
            case "/client/auth/send_code": {
                SendCodeVo request = gson.fromJson(json, SendCodeVo.class);
                boolean registered = findUser(request.getMobile()) != null;
                if (registered && request.getType() != 20) {
                    return refuse("该手机号已注册");
                }
                if (!registered && request.getType() == 20) {
                    return refuse("该手机号未注册");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(request.getMobile(), new String[]{String.valueOf(request.getType()), code});
                System.out.println("SMS to " + request.getMobile() + " (type " + request.getType() + "): " + code);
                return ok(true);
            }
            case "/client/auth/register": {
                RegisterVo request = gson.fromJson(json, RegisterVo.class);
                String type = checkCode(request.getMobile(), request.getMobileCode());
                User account = findUser(request.getMobile());
                if ("10".equals(type)) {
                    if (account != null) {
                        return refuse("该手机号已注册");
                    }
                    account = new User();
                    account.id = data.users.stream().mapToLong(u -> u.id).max().orElse(0) + 1;
                    account.mobile = request.getMobile();
                    account.name = request.getMobile();
                    data.users.add(account);
                } else if (!"20".equals(type)) {
                    return refuse("验证码错误");
                } else if (account == null) {
                    return refuse("该手机号未注册");
                }
                account.password = request.getPassword();
                codes.remove(request.getMobile());
                return ok(true);
            }
            case "/client/auth/login": {
                LoginRequest request = gson.fromJson(json, LoginRequest.class);
                User account = findUser(request.getMobile());
                if (account == null || !account.password.equals(request.getPassword())) {
                    return refuse("手机号或密码错误");
                }
                String token = UUID.randomUUID().toString();
                sessions.put(token, account);
                return ok(token);
            }
            case "/client/auth/bind_mobile": {
                BindMobileVo request = gson.fromJson(json, BindMobileVo.class);
                if (!user.password.equals(request.getPassword())) {
                    return refuse("密码错误");
                }
                if (!"30".equals(checkCode(request.getMobile(), request.getMobileCode()))) {
                    return refuse("验证码错误");
                }
                codes.remove(request.getMobile());
                user.mobile = request.getMobile();
                return ok(true);
            }
            case "/client/app/user/info": {
                JsonObject info = new JsonObject();
                Personnel record = findPersonnel(p -> p.getId().equals(user.personnelId));
                if (record != null) {
                    info = gson.toJsonTree(record, UserVo.class).getAsJsonObject();
                    info.addProperty("personnelId", record.getId());
                } else {
                    info.addProperty("name", user.name);
                }
                info.addProperty("id", user.id);
                info.addProperty("mobile", user.mobile);
                return ok(gson.fromJson(info, UserVo.class));
            }
            case "/client/app/upload": {
                String type = exchange.getRequestHeaders().getFirst("Content-Type");
                String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
                String text = new String(body, StandardCharsets.ISO_8859_1);
                int start = text.indexOf("\r\n\r\n") + 4;
                int end = text.indexOf("\r\n" + boundary, start);
                String header = text.substring(0, start);
                int nameAt = header.indexOf("filename=\"") + "filename=\"".length();
                String name = data.files.size() + "-" + header.substring(nameAt, header.indexOf('"', nameAt));
                data.files.put(name, Base64.getEncoder().encodeToString(text.substring(start, end).getBytes(StandardCharsets.ISO_8859_1)));
                return ok(url + "files/" + name);
            }
            case "/client/app/user/bind_device": {
                BindDeviceTokenVo request = gson.fromJson(json, BindDeviceTokenVo.class);
                user.deviceToken = request.getDeviceToken();
                user.deviceType = request.getDeviceType();
                return ok(true);
            }
            case "/client/app/user/bind_personnel_preview":
            case "/client/app/user/bind_personnel": {
                String idCard = gson.fromJson(json, BindPersonnelRequestVo.class).getIdCard();
                Personnel record = findPersonnel(p -> p.idCard.equals(idCard));
                if (record == null) {
                    return refuse("未找到该身份证号的人事档案");
                }
                if (path.endsWith("preview")) {
                    BindPersonnelPreviewVo preview = new BindPersonnelPreviewVo();
                    preview.setName(record.getName());
                    preview.setCompanyName(record.getCompanyName());
                    return ok(preview);
                }
                user.personnelId = record.getId();
                return ok(null);
            }
            case "/client/app/ver/get_last": {
                int platform = Integer.parseInt(exchange.getRequestURI().getQuery().replaceAll(".*platform=(\\d+).*", "$1"));
                return ok(data.versions.stream().filter(v -> v.platform == platform)
                        .max(Comparator.comparingInt(AppVersion::getCode)).orElse(null));
            }
            case "/client/app/news/list/banner":
                return ok(filter(data.news, n -> n.banner));
            case "/client/app/news/list/top":
                return ok(filter(data.news, n -> n.top));
            case "/client/app/news/list": {
                NewsRequestVo request = gson.fromJson(json, NewsRequestVo.class);
                List<News> news = filter(data.news, n -> n.type == request.getType());
                news.sort(Comparator.comparing(NewsVo::getCreateTime).reversed());
                return ok(page(news, request));
            }
            case "/client/app/service/list":
                return ok(data.services);
            case "/client/app/notify/list": {
                NotifyRequestVo request = gson.fromJson(json, NotifyRequestVo.class);
                // type 0 asks for the unread notifications, no type for the read ones
                boolean read = !gson.fromJson(json, JsonObject.class).has("type");
                return ok(page(filter(data.notifies, n -> n.read == read), request));
            }
            default:
                return null;
        }
    }

    /** The type of the last code sent to that mobile if it is the given one, else null. */
    private String checkCode(String mobile, String code) {
        String[] sent = codes.get(mobile);
        return sent != null && sent[1].equals(code) ? sent[0] : null;
    }

    private User findUser(String mobile) {
        return data.users.stream().filter(u -> u.mobile.equals(mobile)).findFirst().orElse(null);
    }

    private Personnel findPersonnel(Predicate<Personnel> predicate) {
        return data.personnel.stream().filter(predicate).findFirst().orElse(null);
    }

    private static <T> List<T> filter(List<T> list, Predicate<T> predicate) {
        return list.stream().filter(predicate).collect(Collectors.toList());
    }

    private static <T> PageResponse<T> page(List<T> list, PageRequestVo request) {
        PageResponse<T> page = new PageResponse<>();
        int from = Math.min(list.size(), (request.getPage() - 1) * request.getLimit());
        page.setItems(new ArrayList<>(list.subList(from, Math.min(list.size(), from + request.getLimit()))));
        page.setTotal(list.size());
        return page;
    }

    private static <D> NetResponse<D> answer(int code, String msg, D data) {
        NetResponse<D> response = new NetResponse<>();
        response.code = code;
        response.msg = msg;
        response.data = data;
        return response;
    }

    private static <D> NetResponse<D> ok(D data) {
        return answer(1, "success", data);
    }

    private static NetResponse<Object> refuse(String msg) {
        return answer(0, msg, null);
    }
}
