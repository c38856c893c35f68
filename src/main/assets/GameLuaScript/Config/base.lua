CONFIG_SERVICE_URL = "http://localhost:8080/message.txt"
